/*
 * Sets up WeChat friend and Moments sharing on an Umeng social service, with a fixed WeChat app id
 * and target URL and a separate title for each platform.
 */
package com.garrorix.ZheQ.share;

import android.app.Activity;

import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

public final class WeChatShare {
	
	/**
	 * Stays null until configureWeChat runs, and each call replaces it with the service for the
	 * "com.umeng.share" descriptor.
	 */
	public static UMSocialService socialService = null;
	
	private static String wxAppId = "YOUR_WX_APP_ID";
	
	private static String wxShareUrl = "http://www.umeng.com/social";
	
	public static String shareText = "";

    // 配置微信分享  
    public static void configureWeChat(Activity activity) {
    	socialService = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
        socialService.getConfig().supportWXPlatform(
            activity
            , wxAppId
            , wxShareUrl)
            .setWXTitle("微信分享"); //设置微信好友分享标题  
        socialService.getConfig().supportWXCirclePlatform(
            activity
            , wxAppId
            , wxShareUrl)
            .setCircleTitle("朋友圈分享"); //设置微信朋友圈分享标题  
    }
}
