/*
 * Tests the brand-branch and groupon-branch list screens while user 5 of city 1 is signed in. Each
 * test waits for the list to turn visible, checks the title, then taps the last row and expects a
 * merchant page intent.
 */
package com.garrorix.ZheQ;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garrorix.ZheQ.NWKit.com.nwkit.NWView;
import com.garrorix.ZheQ.activity.BranchGrouponActivity;
import com.garrorix.ZheQ.activity.BrandBranchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class BranchListTest extends AppTestBase {
	private static <T extends Activity> T start(Class<T> cls, Intent extras) {
		signIn(5, 1);
		// setClass turns the bare intent of extras into one aimed at cls.
		return Robolectric.buildActivity(cls, extras.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
	}

	private static ListView loaded(Activity a, String title) {
		ListView list = a.findViewById(R.id.lvBrandBranch);
		// The list stays hidden until the background load finishes, so visibility marks the end of
		// loading.
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(title, ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
		return list;
	}

	private static void tapOpens(ListView list, int rows, int merID) {
		assertEquals(rows, list.getCount());
		// Taps the last row, rows - 1; for example, with 2 rows it taps position 1, which must
		// open merchant 102.
		shadowOf(list).performItemClick(rows - 1);
		Intent started = nextStarted();
		assertEquals(NWView.class.getName(), started.getComponent().getClassName());
		// Page number 7 is the merchant page, the same key AppStateTest finds in iAllActi.
		assertEquals(7, started.getIntExtra("page_no", 0));
		assertEquals(merID, started.getIntExtra("merID", 0));
	}

	@Test
	public void brandBranchesOfTheUsersCityOpenAsMerchantPages() {
		Intent i = new Intent().putExtra("brandID", 1).putExtra("brandName", "外婆家").putExtra("pos", 0);
		// Brand 1 has two branches in the user's city, and the last one is merchant 102.
		tapOpens(loaded(start(BrandBranchActivity.class, i), "外婆家"), 2, 102);
	}

	@Test
	public void grouponBranchesTakeTheServersNameWhenNoneIsGiven() {
		// An empty merName makes the title come from the server. Groupon 302 lists one branch,
		// merchant 103.
		Intent i = new Intent().putExtra("grouponID", 302).putExtra("merName", "").putExtra("objType", 22)
				.putExtra("pos", 0);
		tapOpens(loaded(start(BranchGrouponActivity.class, i), "绿茶餐厅"), 1, 103);
	}

	@Test
	public void brandTitleFromTheServerAndUnknownBrandShowsNoList() {
		loaded(start(BrandBranchActivity.class, new Intent().putExtra("brandID", 2).putExtra("brandName", "")), "绿茶餐厅");
		// For brand 9 the list never turns visible, so the test waits for the loading dialog to
		// close instead. The list must then be GONE and empty.
		ListView list = start(BrandBranchActivity.class, new Intent().putExtra("brandID", 9))
				.findViewById(R.id.lvBrandBranch);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(0, list.getCount());
	}
}
