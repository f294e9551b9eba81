/*
 * Tests AppState's page table and price formatting, and LoadingTask's result and cancel paths
 * under Robolectric.
 */
package com.garrorix.ZheQ;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garrorix.ZheQ.NWKit.com.nwkit.NWView;
import com.garrorix.ZheQ.activity.BrandBranchActivity;
import com.garrorix.ZheQ.app.AppState;
import com.garrorix.ZheQ.widget.LoadingTask;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AppStateTest extends AppTestBase {
	@Test
	public void pageTable() {
		Bundle b = new Bundle();
		b.putInt("brandID", 1);
		// Page 10 maps to BrandBranchActivity. It passes the bundle's extras through and adds the
		// page number under PAGE_KEY.
		AppState.INSTANCE.startPage(10, b);
		Intent i = nextStarted();
		assertEquals(BrandBranchActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(1, i.getIntExtra("brandID", 0));
		assertEquals(10, i.getIntExtra(AppState.PAGE_KEY, 0));
		// Page 12 starts nothing, so no intent is queued.
		AppState.INSTANCE.startPage(12, b);
		assertNull(nextStarted());
		// The merchant page is registered in iAllActi under key 7 while it lives, and the entry is
		// removed when it is destroyed.
		AppState.INSTANCE.openMerchant(101);
		var c = Robolectric.buildActivity(NWView.class, nextStarted()).setup();
		assertSame(c.get(), AppState.INSTANCE.iAllActi.get(7));
		c.destroy();
		assertNull(AppState.INSTANCE.iAllActi.get(7));
	}

	@Test
	public void formatPriceTakesCentsOrYuan() {
		// An int counts cents and a double is already yuan. 10 gives 0.1, 4000 gives 40 with no
		// trailing zeros, and 40.5 stays 40.5.
		assertEquals("0.1", AppState.formatPrice(10));
		assertEquals("40", AppState.formatPrice(4000));
		assertEquals("40.5", AppState.formatPrice(40.5));
	}

	@Test
	public void loadingTaskResultAndCancel() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		String[] got = new String[1];
		new LoadingTask<Void, String>(a, R.string.loading, R.string.load_fail) {
			protected String doInBackground(Void... v) {
				return "ok";
			}

			public void doStuffWithResult(String r) {
				// Records whether the dialog still shows when the result arrives; because the
				// dialog is dismissed first, this gives falseok.
				got[0] = ShadowDialog.getLatestDialog().isShowing() + r;
			}
		}.execute();
		waitFor(() -> got[0] != null);
		assertEquals("falseok", got[0]);
		new LoadingTask<Void, String>(a, R.string.loading, R.string.load_fail) {
			protected String doInBackground(Void... v) {
				try {
					// Waits on a latch that is never counted down, so the task is still running
					// when its dialog is cancelled.
					new CountDownLatch(1).await();
				} catch (InterruptedException e) {
				}
				return "ok";
			}

			public void doStuffWithResult(String r) {
				got[0] = r;
			}
		}.execute();
		// Cancelling the dialog must lead to the fail toast. got still reads falseok, which shows
		// the second task never delivered a result.
		ShadowDialog.getLatestDialog().cancel();
		waitFor(() -> a.getString(R.string.load_fail).equals(toast()));
		assertEquals("falseok", got[0]);
	}
}
