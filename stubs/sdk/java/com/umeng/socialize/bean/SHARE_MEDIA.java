// Stand-in for the Umeng social SDK's share platforms: only the ones this app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, QZONE, FACEBOOK, TWITTER, GOOGLEPLUS
}
