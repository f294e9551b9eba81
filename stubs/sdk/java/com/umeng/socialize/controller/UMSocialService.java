// Stand-in for the Umeng social SDK's share and sign-in service: only the members this app calls.
// There is no share service behind it: sharing is a plain ACTION_SEND chooser with the share content,
// the user centre is a message, and the platform authorisations are a set kept here.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

import java.util.EnumSet;
import java.util.Set;

public class UMSocialService {
    public static SocializeConfig globalConfig;

    public final SocializeConfig config = new SocializeConfig();

    public final Set<SHARE_MEDIA> oauthPlatforms = EnumSet.noneOf(SHARE_MEDIA.class);

    public String shareContent;

    public Object shareMedia;

    public SocializeConfig getConfig() {
        return config;
    }

    public void setGlobalConfig(SocializeConfig config) {
        globalConfig = config;
    }

    public void openUserCenter(Context context, int flags) {
        Toast.makeText(context, "暂无用户中心", Toast.LENGTH_SHORT).show();
    }

    public void setShareContent(String content) {
        shareContent = content;
    }

    public void setShareMedia(Object media) {
        shareMedia = media;
    }

    /**
     * forceLogin and any shareMedia set earlier are ignored, so only the text goes out; the Umeng
     * share panel would also share the media.
     */
    public void openShare(Activity activity, boolean forceLogin) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, shareContent);
        activity.startActivity(Intent.createChooser(send, "分享到"));
    }

    public void deleteOauth(Context context, SHARE_MEDIA platform, Object listener) {
        oauthPlatforms.remove(platform);
    }
}
