/*
 * Tests user 5's order list. It checks pages of eight loaded from the server and the footer text
 * for the loading, more, all-loaded, empty and retry states. It also checks edit mode, which
 * checks rows and deletes them on the server. open trims the server's orders and then starts the
 * activity, and the row helpers convert a data row into list positions past the header views.
 */
package com.garrorix.ZheQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garrorix.ZheQ.activity.MyOrderActivity;
import com.garrorix.zkxlib.beans.DishOrder;
import com.google.gson.JsonArray;

import dealsapi.DealsApiServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowInstrumentation;

public class MyOrderActivityTest extends AppTestBase {
	private MyOrderActivity a;
	private ListView list;
	private TextView more;

	private void open(int orders) {
		JsonArray all = server.store().getAsJsonArray("orders");
		// Removes from the front of the array, so open(2) keeps the two orders that list as 610
		// and 609.
		while (all.size() > orders) {
			all.remove(0);
		}
		signIn(5, 1);
		// a touch screen: without touch mode the list keeps a selected row and may jump to its end by itself
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		list = a.findViewById(R.id.lvMyMenu);
		more = a.findViewById(R.id.listview_foot_more);
		// The footer leaves its loading text once the first page has arrived.
		waitFor(() -> !more.getText().toString().equals("加载中…"));
	}

	private int rows() {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private void click(int id) {
		a.findViewById(id).performClick();
		idle();
	}

	private View row(int row) {
		// getChildAt counts only children on screen, so the position is shifted back by the first
		// visible position.
		return list.getChildAt(list.getHeaderViewsCount() + row - list.getFirstVisiblePosition());
	}

	private void check(int row) {
		row(row).findViewById(R.id.cbOrder).performClick();
	}

	private int orderAt(int row) {
		return ((DishOrder) list.getItemAtPosition(list.getHeaderViewsCount() + row)).id;
	}

	private void scrollToEnd() {
		// Selecting the last position, the footer, scrolls to the end, which starts loading the
		// next page.
		list.setSelection(list.getCount() - 1);
	}

	@Test
	public void pagesOfEightThenDeletesTheCheckedOrders() {
		open(10);
		// With 10 orders the first page shows 8 and the footer offers more. Reaching the end loads
		// the last 2, and the footer then reads all loaded.
		assertEquals(8, rows());
		assertEquals("加载更多", more.getText().toString());
		scrollToEnd();
		waitFor(() -> rows() == 10);
		assertEquals("已全部加载", more.getText().toString());
		click(R.id.btnTop);
		assertEquals(0, list.getFirstVisiblePosition());

		click(R.id.btnEdit);
		// Confirming with nothing checked shows the delete-failed toast and keeps all 10 orders
		// both in the list and on the server.
		click(R.id.tv_btn_confirm);
		waitFor(() -> "删除订单失败".equals(toast()));
		assertEquals(10, rows());
		assertEquals(10, server.store().getAsJsonArray("orders").size());

		click(R.id.btnEdit);
		// The list is newest first, so rows 0 and 2 are orders 610 and 608; deleting them moves
		// 609 and 607 to the top.
		check(0);
		check(2);
		click(R.id.tv_btn_confirm);
		waitFor(() -> rows() == 8);
		assertEquals(609, orderAt(0));
		assertEquals(607, orderAt(1));
		String left = server.store().get("orders").toString();
		assertEquals(8, server.store().getAsJsonArray("orders").size());
		// Searches the JSON text so that neither 610 nor 608 is left as a value; the message shows
		// what remains.
		assertTrue(left, !left.contains(":610,") && !left.contains(":608,"));
	}

	@Test
	public void cancelDropsTheSelectionAndDeletingAllShowsTheEmptyView() {
		open(2);
		click(R.id.btnEdit);
		check(0);
		// Cancel hides the button bar and the row checkboxes, dropping the check on row 0.
		click(R.id.tv_btn_cancel);
		assertEquals(View.GONE, a.findViewById(R.id.lly_btn).getVisibility());
		assertEquals(View.GONE, row(0).findViewById(R.id.cbOrder).getVisibility());
		click(R.id.btnEdit);
		check(1);
		click(R.id.tv_btn_confirm);
		waitFor(() -> rows() == 1);
		assertEquals(610, orderAt(0));
		click(R.id.btnEdit);
		check(0);
		click(R.id.tv_btn_confirm);
		// Deleting the last order shows no_data and hides the edit button; btn_go then finishes
		// the activity.
		waitFor(() -> a.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.btnEdit).getVisibility());
		click(R.id.btn_go);
		assertTrue(a.isFinishing());
	}

	@Test
	public void exactlyEightIsFullAndNoneIsEmpty() {
		// Exactly 8 orders fill one page with no next page. The second open, with 0 orders, shows
		// the empty text and the no_data view.
		open(8);
		assertEquals("已全部加载", more.getText().toString());
		open(0);
		assertEquals("暂无数据", more.getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.no_data).getVisibility());
	}

	@Test
	public void failedNextPageOffersARetry() {
		open(10);
		// With the server stopped, the next page fails: the footer offers a retry and a toast
		// appears. A new server and a footer click then load the remaining 2, and the reassigned
		// field lets stopServer stop the new server.
		server.stop();
		scrollToEnd();
		waitFor(() -> "点击重新加载更多".equals(more.getText().toString()));
		assertEquals("加载失败，请稍后重试", toast());
		server = DealsApiServer.start();
		more.performClick();
		waitFor(() -> rows() == 10);
	}
}
