// Stand-in for the Umeng social SDK's share configuration: only the members this app calls; it
// records which platforms are supported and the WeChat settings. No SSO here.
package com.umeng.socialize.bean;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.EnumMap;
import java.util.Map;

public class SocializeConfig {
    public final Map<SHARE_MEDIA, Boolean> platforms = new EnumMap<SHARE_MEDIA, Boolean>(SHARE_MEDIA.class);

    public WXPlatform wx;

    public WXPlatform wxCircle;

    public void supportAppPlatform(Context context, SHARE_MEDIA platform, String descriptor, boolean supported) {
        platforms.put(platform, supported);
    }

    public WXPlatform supportWXPlatform(Context context, String appId, String url) {
        wx = new WXPlatform(appId, url);
        return wx;
    }

    public WXPlatform supportWXCirclePlatform(Context context, String appId, String url) {
        wxCircle = new WXPlatform(appId, url);
        return wxCircle;
    }

    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }

    /** WeChat friends or moments settings. */
    public static class WXPlatform {
        public final String appId;
        public final String url;
        public String title;

        WXPlatform(String appId, String url) {
            this.appId = appId;
            this.url = url;
        }

        public void setWXTitle(String title) {
            this.title = title;
        }

        public void setCircleTitle(String title) {
            this.title = title;
        }
    }
}
