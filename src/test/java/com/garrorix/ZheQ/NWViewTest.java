/*
 * Holds the shared Robolectric helpers that the other NWView tests import statically, plus the
 * merchant page tests. A page is opened by running an AppState call that starts an intent, then
 * building NWView from that intent. The web view's shadow then fakes page loads (page), link taps
 * (link) and bridge calls (js) on the JavaScript interface named garrorix. Results are read from
 * the last loaded URL, view texts, started intents, toasts, dialogs and the server store.
 */
package com.garrorix.ZheQ;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrorix.ZheQ.NWKit.com.nwkit.NWView;
import com.garrorix.ZheQ.activity.OtherErrActivity;
import com.garrorix.ZheQ.app.AppState;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dealsapi.DealsApiServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

public class NWViewTest extends AppTestBase {
	/**
	 * The Runnable must start an activity, because that intent is what builds NWView. setup then
	 * drives the activity through create, start and resume.
	 */
	static ActivityController<NWView> open(Runnable r) {
		r.run();
		return Robolectric.buildActivity(NWView.class, nextStarted()).setup();
	}

	static WebView web(Activity a) {
		return a.findViewById(R.id.webView);
	}

	static String url(Activity a) {
		return shadowOf(web(a)).getLastLoadedUrl();
	}

	/**
	 * The JSON goes after # on the last loaded URL, and onPageFinished reads the bar keys and
	 * title from it. A page call that makes the activity load a javascript: URL changes what the
	 * next call appends to.
	 */
	static void page(Activity a, String json) {
		shadowOf(web(a)).getWebViewClient().onPageFinished(web(a), url(a) + "#" + json);
	}

	/**
	 * Returns the client's answer: true means the activity handled the URL itself instead of
	 * letting the web view load it.
	 */
	static boolean link(Activity a, String url) {
		return shadowOf(web(a)).getWebViewClient().shouldOverrideUrlLoading(web(a), url);
	}

	/**
	 * getMethod finds only public methods, so m must name a public bridge method taking one
	 * String. idle runs any UI work the call posted before the test checks views.
	 */
	static void js(Activity a, String m, Object json) throws Exception {
		Object o = shadowOf(web(a)).getJavascriptInterface("garrorix");
		Method f = o.getClass().getMethod(m, String.class);
		f.setAccessible(true);
		f.invoke(o, json.toString());
		idle();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Coupons are matched by coupID and every other table by id. Returns null when no row matches.
	 */
	static JsonObject row(DealsApiServer s, String table, int i) {
		for (JsonElement e : s.store().getAsJsonArray(table)) {
			if (e.getAsJsonObject().get(table.equals("coupons") ? "coupID" : "id").getAsInt() == i) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Signs in and opens the merchant, then loads the page with the merchant bar keys and fills it
	 * through getM.
	 */
	NWView merchant(int id, Object json) throws Exception {
		signIn(5, 1);
		NWView a = open(() -> AppState.INSTANCE.openMerchant(id)).get();
		page(a, "{topbar:1001,bottombar:2001,title:'x'}");
		js(a, "getM", json);
		return a;
	}

	/**
	 * Gives the resource the favourite icon's drawable was created from, so the on and off images
	 * can be told apart.
	 */
	static int icon(Activity a) {
		return shadowOf(((ImageView) a.findViewById(R.id.ivUCFav)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void loadsThePageBuildsBarsFillsTheMerchantAndFollowsLinks() throws Exception {
		NWView a = open(() -> AppState.INSTANCE.openMerchant(101)).get();
		// A fragment that is not JSON leaves the merchant URL loaded. The JSON fragment makes the
		// page request merchant info through a javascript: URL. It also sets the placeholder
		// title, which getM then replaces.
		page(a, "x");
		assertEquals("http://m.citydeals.example/merchant.aspx?id=101", url(a));
		page(a, "{topbar:1001,bottombar:2001,title:'x'}");
		assertEquals("javascript:cmd_AndroGetMerInfo();", url(a));
		assertEquals("x", text(a, R.id.tvTitle));
		assertNotNull(a.findViewById(R.id.btnUCTel));
		js(a, "getM", row(server, "merchants", 101));
		assertEquals("外婆家(湖滨店)", text(a, R.id.tvTitle));
		// An http link opens a new page carrying the URL in web_url, and a cmd call link dials its
		// tel value.
		assertTrue(link(a, "http://m.citydeals.example/news"));
		assertEquals("http://m.citydeals.example/news", nextStarted().getStringExtra("web_url"));
		assertTrue(link(a, "cmd://call#{tel:'0571-87001234'}"));
		assertEquals(Uri.parse("tel:0571-87001234"), nextStarted().getData());
	}

	@Test
	public void barsFollowTheKeysAndReplaceEachOther() {
		Bundle b = new Bundle();
		b.putString("web_url", "http://m.citydeals.example/tool/bus");
		NWView a = open(() -> AppState.INSTANCE.startPage(6, b)).get();
		// Each page call rebuilds the bars, so the buy button from 2002 is gone after 2005. An
		// unknown top key such as 9 leaves no title view.
		page(a, "{topbar:1001,bottombar:2002}");
		assertEquals(View.VISIBLE, a.findViewById(R.id.btnTS).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.btnShare).getVisibility());
		assertNotNull(a.findViewById(R.id.btnUCBuy));
		page(a, "{topbar:1002,bottombar:2005}");
		assertEquals(View.GONE, a.findViewById(R.id.btnTS).getVisibility());
		assertNull(a.findViewById(R.id.btnUCBuy));
		assertNotNull(a.findViewById(R.id.btnUCUse));
		page(a, "{topbar:9,bottombar:2003}");
		assertNull(a.findViewById(R.id.tvTitle));
		assertNotNull(a.findViewById(R.id.btnUCUse));
	}

	@Test
	public void topBarSharesReportsAndGoesBack() throws Exception {
		NWView a = merchant(101, row(server, "merchants", 101));
		click(a, R.id.btnShare);
		Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("我发现了「外婆家(湖滨店)」，详情请看：http://m.citydeals.example/merchant.aspx?id=101",
				send.getStringExtra(Intent.EXTRA_TEXT));
		click(a, R.id.btnTS);
		// The merchant report menu has four items. Item 1 files a correction with cls 1, item 2
		// opens the error page with objType 4, and item 3 dials the number.
		assertEquals(4, shadowOf(dialog()).getItems().length);
		shadowOf(dialog()).clickOnItem(1);
		waitFor(() -> "提交成功".equals(toast()));
		JsonObject fix = server.store().getAsJsonArray("corrections").get(0).getAsJsonObject();
		assertEquals(101, fix.get("merID").getAsInt());
		assertEquals(1, fix.get("cls").getAsInt());
		click(a, R.id.btnTS);
		shadowOf(dialog()).clickOnItem(2);
		Intent err = nextStarted();
		assertEquals(OtherErrActivity.class.getName(), err.getComponent().getClassName());
		assertEquals(4, err.getIntExtra("objType", 0));
		click(a, R.id.btnTS);
		shadowOf(dialog()).clickOnItem(3);
		assertEquals(Uri.parse("tel:4008001234"), nextStarted().getData());
		click(a, R.id.btnBack);
		assertTrue(a.isFinishing());
	}

	@Test
	public void bottomBarDialsMapsAndFavourites() throws Exception {
		NWView a = merchant(101, row(server, "merchants", 101));
		click(a, R.id.btnUCTel);
		assertEquals(Uri.parse("tel:0571-87001234"), nextStarted().getData());
		click(a, R.id.btnUCGps);
		// The map button starts no activity for this merchant row.
		assertNull(nextStarted());
		click(a, R.id.btnUCFav);
		waitFor(() -> "收藏成功！".equals(toast()));
		assertEquals(101, server.store().getAsJsonArray("favourites").get(0).getAsJsonObject().get("objID").getAsInt());
		assertEquals(R.drawable.favourite_icon_a, icon(a));
	}

	@Test
	public void barsServeTheMerchantShownAgainAfterTheNextPageCloses() throws Exception {
		// After a second merchant page opens and is destroyed, the restarted first page must still
		// dial merchant 101's number from its bottom bar.
		signIn(5, 1);
		ActivityController<NWView> first = open(() -> AppState.INSTANCE.openMerchant(101));
		page(first.get(), "{topbar:1001,bottombar:2001,title:'x'}");
		js(first.get(), "getM", row(server, "merchants", 101));
		first.pause().stop();
		open(() -> AppState.INSTANCE.openMerchant(102)).pause().stop().destroy();
		first.restart().resume();
		click(first.get(), R.id.btnUCTel);
		assertEquals(Uri.parse("tel:0571-87001234"), nextStarted().getData());
	}

	@Test
	public void merchantWithoutTelOrPlaceAndFavouriteOffThenOn() throws Exception {
		// A stored favourite and isAtt 1 start the icon in the on state. An empty tel and no
		// position give toasts instead of intents, and the report menu drops to three items.
		server.store().add("favourites", JsonParser.parseString("[{userID:5,objID:104,objType:4}]"));
		NWView a = merchant(104, "{id:104,name:'新华书店',tel:'',isAtt:1}");
		assertEquals(R.drawable.favourite_icon_a, icon(a));
		click(a, R.id.btnUCTel);
		assertEquals("暂无电话", toast());
		click(a, R.id.btnUCGps);
		assertEquals("暂无该商户的位置信息", toast());
		click(a, R.id.btnTS);
		assertEquals(3, shadowOf(dialog()).getItems().length);
		JsonArray fav = server.store().getAsJsonArray("favourites");
		// The first click removes the stored row and the second adds one. The icon is polled
		// because it changes only after the server answers.
		click(a, R.id.btnUCFav);
		waitFor(() -> "取消成功".equals(toast()));
		assertEquals(0, fav.size());
		assertEquals(R.drawable.favourite_icon, icon(a));
		click(a, R.id.btnUCFav);
		waitFor(() -> fav.size() == 1);
		waitFor(() -> icon(a) == R.drawable.favourite_icon_a);
	}

	@Test
	public void uploadsAPhotoFromTheGallery() throws Exception {
		NWView a = merchant(101, row(server, "merchants", 101));
		// Item 0 launches the camera with request code 6001 and item 1 the picker with 6002. Only
		// the picker result is fed back, with a real 16×16 JPEG so the upload has an image to
		// read.
		link(a, "cmd://upload");
		shadowOf(dialog()).clickOnItem(0);
		IntentForResult cam = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("android.media.action.IMAGE_CAPTURE", cam.intent.getAction());
		assertEquals(6001, cam.requestCode);
		link(a, "cmd://upload");
		shadowOf(dialog()).clickOnItem(1);
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(6002, pick.requestCode);
		File jpg = File.createTempFile("photo", ".jpg");
		ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
		waitFor(() -> "上传成功！".equals(toast()));
		JsonObject img = server.store().getAsJsonArray("images").get(0).getAsJsonObject();
		assertEquals(101, img.get("merID").getAsInt());
		// The stored URL contains the S.P.1 path segment.
		assertTrue(img.get("imgUrl").getAsString().contains("/S.P.1/"));
	}
}
