/*
 * Robolectric tests of MoreActivity. They cover the city tools and logo loaded from the server,
 * the cache-size display and clearing, and each button's target intent or toast. They also cover
 * the two buttons of the logout dialog and the share setup. Users are written to UserStore
 * directly or through signIn before the activity starts, since it reads the user when it is
 * created.
 */
package com.garrorix.ZheQ;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrorix.ZheQ.NWKit.com.nwkit.NWView;
import com.garrorix.ZheQ.activity.AboutActivity;
import com.garrorix.ZheQ.activity.MoreActivity;
import com.garrorix.ZheQ.app.AppState;
import com.garrorix.ZheQ.share.ShareConfigManager;
import com.garrorix.ZheQ.share.WeChatShare;
import com.garrorix.zkxlib.beans.User;
import com.garrorix.zkxlib.data.UserStore;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

public class MoreActivityTest extends AppTestBase {
	private final Application app = RuntimeEnvironment.getApplication();

	private MoreActivity start() {
		return Robolectric.buildActivity(MoreActivity.class).setup().get();
	}

	@Test
	public void showsTheCityToolsAndOpensOneAsAWebPage() throws Exception {
		MoreActivity activity = start();
		LinearLayout tools = activity.findViewById(R.id.tabTool);
		ImageView logo = activity.findViewById(R.id.city_logo);
		// Three tools for the default city 1 and a loaded logo mark the end of the background
		// loads.
		waitFor(() -> tools.getChildCount() == 3 && logo.getDrawable() != null);
		// Reads Picasso's private cache field by reflection to confirm that the logo was cached
		// under its address with AppState.widthPixels appended as the query.
		java.lang.reflect.Field cache = Picasso.class.getDeclaredField("cache");
		cache.setAccessible(true);
		assertTrue(((Map<?, ?>) cache.get(Picasso.with(app))).containsKey(
				"http://api.citydeals.example/S.P.10/1.png?" + AppState.widthPixels));
		assertEquals("天气", ((TextView) tools.getChildAt(0).findViewById(R.id.tool_name)).getText().toString());
		// Tapping the first tool opens NWView with that tool's link in web_url.
		tools.getChildAt(0).performClick();
		Intent started = nextStarted();
		assertEquals(NWView.class.getName(), started.getComponent().getClassName());
		assertEquals("http://m.citydeals.example/tool/weather", started.getStringExtra("web_url"));
	}

	@Test
	public void clearCacheEmptiesTheCacheDir() throws Exception {
		File f = new File(app.getCacheDir(), "d/img");
		f.getParentFile().mkdirs();
		// 3072 bytes in a subfolder display as 3KB (3072 / 1024), so the size includes nested
		// files.
		Files.write(f.toPath(), new byte[3072]);
		MoreActivity activity = start();
		TextView size = activity.findViewById(R.id.more_cache_size);
		assertEquals("3KB", size.getText().toString());
		activity.findViewById(R.id.btn_clear_cache).performClick();
		// The wait ends when the size text shows 0KB. The cache directory must then be empty,
		// subfolder included, and the success toast shown.
		waitFor(() -> "0KB".equals(size.getText().toString()));
		assertEquals(0, app.getCacheDir().list().length);
		assertEquals("清除缓存成功", toast());
	}

	@Test
	public void moreButtonsOpenTheirPages() {
		User u = new User();
		// This user has no userID but has city 2 and a handNo; the contact page takes both as
		// query values.
		u.cityID = 2;
		u.handNo = "13900139000";
		UserStore.save(app, u);
		MoreActivity activity = start();
		activity.findViewById(R.id.btnShare).performClick();
		// The share button opens nothing; it only shows a toast.
		assertEquals("暂无用户中心", toast());
		activity.findViewById(R.id.btn_recommend).performClick();
		// Recommend starts a chooser whose EXTRA_INTENT is an ACTION_SEND carrying fixed share
		// text.
		Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("最生活，http://m.citydeals.example", send.getStringExtra(Intent.EXTRA_TEXT));
		activity.findViewById(R.id.btnAbout).performClick();
		assertEquals(AboutActivity.class.getName(), nextStarted().getComponent().getClassName());
		activity.findViewById(R.id.btnContact).performClick();
		assertEquals("http://m.citydeals.example/contact.aspx?handNo=13900139000&city=2",
				nextStarted().getStringExtra("web_url"));
		activity.findViewById(R.id.btnComment).performClick();
		// Comment opens a market search for the app's package.
		assertEquals("market://search?q=pname:com.garrorix.ZheQ", nextStarted().getDataString());
		activity.findViewById(R.id.btnCitySel).performClick();
		// City selection starts no activity here.
		assertNull(nextStarted());
	}

	@Test
	public void logoutAsksThenSignsOutAndClosesLaterPages() {
		signIn(5, 2);
		MoreActivity first = start();
		// second stands in for a page opened after first; signing out must finish it.
		MoreActivity second = start();
		first.findViewById(R.id.logout).performClick();
		// The positive button keeps the user signed in: userID stays 5 and second stays open.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(5, AppState.INSTANCE.getUser().userID);
		assertFalse(second.isFinishing());
		first.findViewById(R.id.logout).performClick();
		// The negative button signs out. userID becomes 0 while the saved city 2 survives. Later
		// pages finish but the page that asked stays open, and nothing new starts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(0, AppState.INSTANCE.getUser().userID);
		assertEquals(2, UserStore.load(app).cityID);
		assertTrue(second.isFinishing());
		assertFalse(first.isFinishing());
		assertNull(nextStarted());
	}

	@Test
	public void shareSetupConfiguresWeChatAndTheGlobalConfig() {
		// Clearing the static service first proves that starting the activity sets it up, with
		// titles for both share targets.
		WeChatShare.socialService = null;
		start();
		assertEquals("微信分享", WeChatShare.socialService.getConfig().wx.title);
		assertEquals("朋友圈分享", WeChatShare.socialService.getConfig().wxCircle.title);
		// Once cleared, the global config must be set to the very config object of a newly
		// obtained social service.
		UMSocialService.globalConfig = null;
		ShareConfigManager.refreshShareConfigs(app);
		assertSame(UMServiceFactory.getUMSocialService("no private config", RequestType.SOCIAL).getConfig(),
				UMSocialService.globalConfig);
	}
}
