/*
 * Holds static share switches and, on refresh, pushes the Facebook, Twitter and Google+ support
 * flags into every still-reachable registered SocializeConfig, then installs a fresh Umeng
 * service's config as the global config.
 */
package com.garrorix.ZheQ.share;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * 分享设置管理类
 */
public final class ShareConfigManager {
    /**
     * 是否支持SSO登录
     */
    public static boolean ssoEnabled = true;

    public static boolean debugEnabled = false;

    public static boolean logEnabled = false;

    public static boolean autoRefresh = true;

    /**
     * 是否使用分享面板
     */
    public static boolean shareDialogEnabled = true;
 
    public static boolean facebookSupported = false;
  
    public static boolean twitterSupported = false;
   
    public static boolean googlePlusSupported = false;
    
    /**
     * Weak references let registered configs be garbage-collected; cleared entries are pruned on
     * the next refresh.
     */
    private static final Set<WeakReference<SocializeConfig>> registeredConfigs 
            = new HashSet<WeakReference<SocializeConfig>>();

	/**
     * 重新刷新所有已登记的SocializeConfig对象的配置信息
     */
    public static final synchronized void refreshShareConfigs(Context context) {
        // The method is synchronized on the class, so two refreshes cannot iterate and prune the
        // set at once; cleared references are collected first and removed after the loop, because
        // removing during iteration would throw ConcurrentModificationException.
        Set<WeakReference<SocializeConfig>> deadRefs = new HashSet<WeakReference<SocializeConfig>>();

        for (WeakReference<SocializeConfig> weakRef : registeredConfigs) {
            SocializeConfig config = weakRef.get();
            if (config != null) {
                config.supportAppPlatform(context, SHARE_MEDIA.FACEBOOK, "com.umeng.share", facebookSupported);
                config.supportAppPlatform(context, SHARE_MEDIA.TWITTER, "com.umeng.share", twitterSupported);
                config.supportAppPlatform(context, SHARE_MEDIA.GOOGLEPLUS, "com.umeng.share", googlePlusSupported);
            } else {
                deadRefs.add(weakRef);
            }
        }

        for (WeakReference<SocializeConfig> weakRef : deadRefs) {
            if (registeredConfigs.contains(weakRef)) {
                registeredConfigs.remove(weakRef);
            }
        }

        // 用新取得的服务对象的配置更新全局配置
        UMSocialService service = UMServiceFactory.getUMSocialService("no private config", RequestType.SOCIAL);
        // Runs once per refresh after the per-config updates, however many configs were still
        // live.
        service.setGlobalConfig(service.getConfig());
    }
}
