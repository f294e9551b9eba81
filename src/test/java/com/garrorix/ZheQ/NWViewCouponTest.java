/*
 * Exercises NWView's coupon and group-deal pages against the test server. The tests cover adding
 * coupons to the pack, the priced prompts, and confirming use by merchant password or barcode.
 * They also cover resume-time refreshes driven by NWView's static flags, and the feedback menu.
 * The helpers share the controller field c: coupon sets it, and password and barcode act on that
 * same activity, so coupon (directly or through downloaded) must run first. Results are read from
 * toasts, dialogs and the server store's downloads and reports arrays.
 */
package com.garrorix.ZheQ;

import static com.garrorix.ZheQ.NWViewTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.widget.EditText;

import com.garrorix.ZheQ.NWKit.com.nwkit.NWView;
import com.garrorix.ZheQ.activity.PaymentActivity;
import com.garrorix.ZheQ.activity.TicketPackActivity;
import com.garrorix.ZheQ.app.AppState;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class NWViewCouponTest extends AppTestBase {
	/**
	 * Set by coupon and reused by password and barcode; it stays null until coupon runs.
	 */
	ActivityController<NWView> c;

	/**
	 * Signs in and sets MY_PID to 1, then opens coupon 1 with the given fromAct. It finishes the
	 * page load with the bar keys and pushes json through the getD bridge method. json may be a
	 * store row or a literal string, since js calls toString on it.
	 */
	NWView coupon(int fromAct, int bar, Object json) throws Exception {
		signIn(5, 1);
		AppState.MY_PID = 1;
		c = open(() -> AppState.INSTANCE.openCoupon(1, 0, "", fromAct));
		page(c.get(), "{topbar:1001,bottombar:" + bar + "}");
		js(c.get(), "getD", json);
		return c.get();
	}

	/**
	 * Clicking buy on row 401 succeeds with no dialog. waitFor blocks until the success toast, so
	 * later steps see the new downloads row.
	 */
	NWView downloaded() throws Exception {
		NWView a = coupon(2001, 2002, row(server, "coupons", 401));
		click(a, R.id.btnUCBuy);
		waitFor(() -> "加入券包成功".equals(toast()));
		return a;
	}

	/**
	 * Setting isShowPw and cycling pause/resume is what makes the activity show the password
	 * dialog. idle lets the dialog appear before the latest one is fetched. The text is typed as
	 * given, so any length reaches the activity's own check.
	 */
	void password(String pw) {
		NWView.isShowPw = true;
		c.pause().resume();
		idle();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.etDialogPwd)).setText(pw);
		d.findViewById(R.id.btnDialogSure).performClick();
	}

	/**
	 * Posts straight to the activity's handler with the scan-done message code, with no camera
	 * involved. The code travels under the barcode key of the message data.
	 */
	void barcode(String code) {
		Message m = Message.obtain(c.get().iHandler, NWView.CHECK_COUPONS_BY_BARCODE_DONE);
		m.getData().putString("barcode", code);
		m.sendToTarget();
	}

	/**
	 * Reads the i-th downloads row from the server store; it throws if the array or row does not
	 * exist yet.
	 */
	JsonObject download(int i) {
		return server.store().getAsJsonArray("downloads").get(i).getAsJsonObject();
	}

	@Test
	public void buysAFreeCouponIntoThePack() throws Exception {
		// Reset first, so the assertion below shows that this download set the flag.
		TicketPackActivity.needRefresh = false;
		downloaded();
		assertEquals(401, download(0).get("coupID").getAsInt());
		assertTrue(TicketPackActivity.needRefresh);
	}

	@Test
	public void pricedCouponsAskFirstAndUseStatesOnlyTell() throws Exception {
		NWView a = coupon(2001, 2002, row(server, "coupons", 402));
		click(a, R.id.btnUCBuy);
		// Row 402 is priced, so buy shows a confirm dialog. Its negative button goes ahead and
		// starts PaymentActivity with the price in hundredths: 40元 becomes 4000.
		assertEquals("加入券包需要40元", shadowOf(dialog()).getMessage());
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		Intent pay = nextStarted();
		assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(402, pay.getIntExtra("PAYMENT_OBJID", 0));
		assertEquals(4000, pay.getIntExtra("PAYMENT_PARAM_PRICE", 0));
		// Row 403 is priced in a second unit. Its negative button adds the coupon to the pack
		// directly with no payment page, so it becomes the first downloads row.
		js(a, "getD", row(server, "coupons", 403));
		click(a, R.id.btnUCBuy);
		assertEquals("加入券包需要10个贝壳", shadowOf(dialog()).getMessage());
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> "加入券包成功".equals(toast()));
		assertEquals(403, download(0).get("coupID").getAsInt());
		// Each payload changes only the state shown, and use then just toasts. State 2 gives the
		// used message, state 3 the expired message, and showCheck 0 the show-only message.
		String[][] uses = {{"{state:2}", "已使用"}, {"{state:3}", "已过期"}, {"{showCheck:0}", "此券展示即可"}};
		for (String[] u : uses) {
			js(a, "getD", u[0]);
			click(a, R.id.btnUCUse);
			assertEquals(u[1], toast());
		}
		// Built by hand so the group-discount position and page key 7 are set directly. Bottom bar
		// 2005 then makes the page load the user-group-info script.
		Intent i = new Intent().putExtra("iPos", NWView.ACT_GROUP_DISC).putExtra(AppState.PAGE_KEY, 7);
		NWView g = Robolectric.buildActivity(NWView.class, i.putExtra("web_url", "http://m.citydeals.example/g")).setup().get();
		page(g, "{topbar:1001,bottombar:2005}");
		assertEquals("javascript:cmd_AndroGetUserGroupInfo();", url(g));
		js(g, "getGD", "{state:3,info:{id:9,mer:'外婆家'}}");
		assertEquals("外婆家", text(g, R.id.tvTitle));
		click(g, R.id.btnUCUse);
		assertEquals("已过期", toast());
	}

	@Test
	public void confirmsTheCouponWithTheMerchantPassword() throws Exception {
		downloaded();
		// 12345 is the five-digit password the server accepts here. The downloads row moves to
		// state 2, the same state the use button reports as used.
		password("12345");
		waitFor(() -> "确认成功。".equals(toast()));
		assertEquals(2, download(0).get("state").getAsInt());
	}

	@Test
	public void shortOrWrongPasswordsAndBarcodesFail() throws Exception {
		downloaded();
		// Four digits are rejected without waiting on the server, so the toast is checked at once.
		// 54321 has five digits, so it goes to the server, which refuses it.
		password("1234");
		assertEquals("确认密码为5位数字", toast());
		password("54321");
		waitFor(() -> "密码确认失败。商户密码错误".equals(toast()));
		// A two-digit code is rejected on the main thread, so idle is enough. A full-length
		// mismatch waits for the server's answer. The matching code confirms the coupon, after
		// which the password route reports it as already used.
		barcode("12");
		idle();
		assertEquals("条码不匹配", toast());
		barcode("6901234567021");
		waitFor(() -> "扫描失败条码不匹配".equals(toast()));
		barcode("6901234567014");
		waitFor(() -> "确认成功！".equals(toast()));
		password("12345");
		waitFor(() -> "密码确认失败。该券已使用".equals(toast()));
	}

	@Test
	public void resumeTellsUnusedAndRefreshesTheTicketPaidByTradeNo() throws Exception {
		// Two downloads for user 5, both at state 1. Coupon 402 carries trade number ZK7 and
		// coupon 401 has none.
		server.store().add("downloads", JsonParser.parseString(
				"[{id:7,userID:5,coupID:402,tradeNo:'ZK7',state:1},{id:8,userID:5,coupID:401,state:1}]"));
		// The payload is empty, so only the static flags decide what each resume does.
		coupon(2002, 2002, "{}");
		// isNotDo yields the unused-coupon toast and isRefreshCom reloads comments on the next
		// resume. Each later flag is set just before its own pause/resume cycle.
		NWView.isNotDo = true;
		NWView.isRefreshCom = true;
		c.pause().resume();
		assertEquals("此券尚未使用，已加入券包", toast());
		assertEquals("javascript:cmd_refreshcomment();", url(c.get()));
		NWView.isRefresh_GROUP = true;
		c.pause().resume();
		assertEquals("javascript:cmd_AndroGetGroupInfo();", url(c.get()));
		// With isTradeNo set, the resume adds the download paid under ZK7 to the pack. Confirming
		// with the password then moves download 0, the ZK7 row, to state 2.
		NWView.isTradeNo = "ZK7";
		NWView.isRefresh_TICKET = true;
		c.pause().resume();
		waitFor(() -> "加入券包成功".equals(toast()));
		password("34567");
		waitFor(() -> "确认成功。".equals(toast()));
		assertEquals(2, download(0).get("state").getAsInt());
	}

	@Test
	public void feedbackChoicesFollowThePageKind() throws Exception {
		// fromAct 2003 gives five feedback choices. Item 0 files a report with objType 12 and the
		// coupon id as objID.
		NWView a = coupon(2003, 2003, "{coupID:402,merID:103,merName:'绿茶餐厅(龙井店)',ctel:'4008002222'}");
		click(a, R.id.btnTS);
		assertEquals(5, shadowOf(dialog()).getItems().length);
		shadowOf(dialog()).clickOnItem(0);
		waitFor(() -> "提交成功".equals(toast()));
		JsonObject r = server.store().getAsJsonArray("reports").get(0).getAsJsonObject();
		assertEquals("使用时商家不承认折扣券", r.get("content").getAsString());
		assertEquals(12, r.get("objType").getAsInt());
		assertEquals(402, r.get("objID").getAsInt());
		// On a groupon, the menu has two choices when ctel is present, and item 1 dials it.
		// Without ctel, the button skips the menu and opens the error page with objType 22.
		NWView g = open(() -> AppState.INSTANCE.openGroupon(301)).get();
		page(g, "{topbar:1001}");
		js(g, "getG", "{ctel:'4008001234',info:{id:301,mer:'外婆家'}}");
		assertEquals("外婆家", text(g, R.id.tvTitle));
		click(g, R.id.btnTS);
		assertEquals(2, shadowOf(dialog()).getItems().length);
		shadowOf(dialog()).clickOnItem(1);
		assertEquals(Uri.parse("tel:4008001234"), nextStarted().getData());
		js(g, "getG", "{info:{id:301,mer:'外婆家'}}");
		click(g, R.id.btnTS);
		assertEquals(22, nextStarted().getIntExtra("objType", 0));
		// A group-discount page with fromAct 2005. Item 4 dials ctel, and item 1 files a report
		// with objType 23 carrying the id and name given through getGD.
		Intent i = new Intent().putExtra("iPos", NWView.ACT_GROUP_DISC).putExtra("fromAct", 2005).putExtra(AppState.PAGE_KEY, 7);
		NWView gd = Robolectric.buildActivity(NWView.class, i.putExtra("web_url", "http://m.citydeals.example/g")).setup().get();
		page(gd, "{topbar:1001}");
		js(gd, "getGD", "{ctel:'4008003333',info:{id:9,mer:'外婆家'}}");
		click(gd, R.id.btnTS);
		shadowOf(dialog()).clickOnItem(4);
		assertEquals(Uri.parse("tel:4008003333"), nextStarted().getData());
		click(gd, R.id.btnTS);
		shadowOf(dialog()).clickOnItem(1);
		// Waits on the array size, because a success toast would not tell this report apart from
		// the first.
		waitFor(() -> server.store().getAsJsonArray("reports").size() == 2);
		r = server.store().getAsJsonArray("reports").get(1).getAsJsonObject();
		assertEquals(23, r.get("objType").getAsInt());
		assertEquals(9, r.get("objID").getAsInt());
		assertEquals("外婆家", r.get("objName").getAsString());
	}
}
