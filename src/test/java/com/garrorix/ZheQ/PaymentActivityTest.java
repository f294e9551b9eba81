/*
 * Tests PaymentActivity with a fixed order for object 402, priced in hundredths (4000 shows as
 * 40元). Paying creates a trade on the server and opens NWView on page 6 with the pay URL. Each
 * later resume queries that trade. Once it is paid, the activity finishes and sets
 * NWView.isRefresh_TICKET and isTradeNo, which the coupon page reads on its own resume.
 */
package com.garrorix.ZheQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.garrorix.ZheQ.NWKit.com.nwkit.NWView;
import com.garrorix.ZheQ.activity.PaymentActivity;
import com.garrorix.ZheQ.app.AppState;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class PaymentActivityTest extends AppTestBase {
	private static ActivityController<PaymentActivity> start(int price) {
		signIn(5, 1);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class).putExtra("PAYMENT_FROM", 262)
				.putExtra("PAYMENT_OBJID", 402).putExtra("PAYMENT_MERID", 103).putExtra("PAYMENT_PARAM_PRICE", price)
				.putExtra("PAYMENT_OBJTYPE", 6).putExtra("PAYMENT_OBJCOUNT", 1)
				.putExtra("PAYMENT_PARAM_SUBJECT", "绿茶餐厅50元代金券").putExtra("PAYMENT_PARAM_BODY", "满100元可用")
				.putExtra("PAYMENT_WP", 0).putExtra("PAYMENT_SP", 0);
		return Robolectric.buildActivity(PaymentActivity.class, i).setup();
	}

	private static String text(PaymentActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Each resume shows a progress dialog while the trade is queried. Waiting until it closes
	 * means the answer has been handled.
	 */
	private static void resumeAndQuery(ActivityController<PaymentActivity> c) {
		c.pause().resume();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void paysOnThePayPageAndTellsTheCouponPage() {
		ActivityController<PaymentActivity> c = start(4000);
		PaymentActivity a = c.get();
		assertEquals("应付金额：40元", text(a, R.id.tvPrice));
		assertEquals("绿茶餐厅50元代金券", text(a, R.id.tvTitle));
		assertEquals("*1", text(a, R.id.tvCount));
		a.findViewById(R.id.alipayWapBtn).performClick();
		// A one-slot array keeps the intent polled inside the lambda for the checks below.
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = nextStarted()) != null);
		JsonObject trade = server.store().getAsJsonArray("trades").get(0).getAsJsonObject();
		String tradeNo = trade.get("tradeNo").getAsString();
		assertEquals(4000, trade.get("amount").getAsInt());
		assertEquals(402, trade.get("objID").getAsInt());
		assertEquals(NWView.class.getName(), started[0].getComponent().getClassName());
		assertEquals(6, started[0].getIntExtra("page_no", 0));
		String url = started[0].getStringExtra("web_url");
		assertTrue(url, url.contains("/P.L.5/") && url.contains(tradeNo));

		// Cleared first, so the final assertions show that the activity set them.
		AppState.MY_PID = 1;
		NWView.isRefresh_TICKET = false;
		NWView.isTradeNo = null;
		resumeAndQuery(c);
		// Before markPaid the trade is unpaid, so the activity stays open.
		assertFalse(a.isFinishing());
		server.markPaid(tradeNo);
		resumeAndQuery(c);
		assertTrue(a.isFinishing());
		assertTrue(NWView.isRefresh_TICKET);
		assertEquals(tradeNo, NWView.isTradeNo);
	}

	@Test
	public void zeroAmountShowsTheServersMessageAndNoAnswerTheFailure() {
		// A price of 0 reaches the server, whose message is shown and no page opens. After the
		// server stops, the same click yields the create-order failure toast.
		PaymentActivity a = start(0).get();
		a.findViewById(R.id.alipayWapBtn).performClick();
		waitFor(() -> toast() != null);
		assertEquals("支付金额必须大于0", toast());
		assertNull(nextStarted());
		server.stop();
		a.findViewById(R.id.alipayWapBtn).performClick();
		waitFor(() -> "创建订单失败".equals(toast()));
	}
}
