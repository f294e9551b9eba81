/*
 * Checks the custom widgets on a bare Activity: the pull-to-refresh header and gestures, and the
 * cancelable progress task. It also covers LazyScrollView's edge callbacks, the Gallery's
 * auto-advance and saved state, and the scroll-to-top view. Private fields are read by reflection.
 * The lay and touch helpers drive measure, layout and touch events by hand.
 */
package com.garrorix.ZheQ;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.os.*;
import android.util.AttributeSet;
import android.view.*;
import android.widget.*;

import com.garrorix.ZheQ.widget.*;
import com.garrorix.ZheQ.widget.Gallery;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class WidgetTest extends AppTestBase {
	private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();

	private static Object field(Object o, Class<?> c, String n) throws Exception {
		Field f = c.getDeclaredField(n);
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * Builds a one-off event at x 50 and the given y with the action code unchanged.
	 */
	private static void touch(View v, int a, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, 50, y, 0));
	}

	/**
	 * Adds a child at least 300 pixels high, so a 100-pixel layout can scroll by up to 200.
	 */
	private ViewGroup tall(ViewGroup v) {
		View c = new View(act);
		c.setMinimumHeight(300);
		v.addView(c);
		return v;
	}

	private static void lay(View v) {
		// 1 << 30 is MeasureSpec.EXACTLY, so both sides measure to exactly 100 pixels before
		// layout.
		v.measure(1 << 30 | 100, 1 << 30 | 100);
		v.layout(0, 0, 100, 100);
	}

	@Test
	public void pullToRefreshViews() throws Exception {
		PullToRefreshListView list = new PullToRefreshListView(act, null);
		View head = (View) field(list, PullToRefreshListView.class, "headView");
		// The header starts hidden by a negative top padding, and updateHeader restores that same
		// value after it is zeroed.
		int hidden = head.getPaddingTop();
		assertTrue(hidden < 0);
		head.setPadding(0, 0, 0, 0);
		list.updateHeader();
		assertEquals(hidden, head.getPaddingTop());

		PullToRefreshScrollView sv = new PullToRefreshScrollView(act);
		ScrollView in = (ScrollView) tall((ViewGroup) sv.getChildAt(0));
		lay(sv);
		// Pass 0 sits at the top and drags down to y 130. Pass 1 scrolls the inner view to 200 and
		// drags up to 50 + 80 − 160 = −30. Neither drag may leave the view pulling or refreshing.
		for (int end = 0; end < 2; end++) {
			in.scrollTo(0, 200 * end);
			touch(sv, MotionEvent.ACTION_DOWN, 50);
			touch(sv, MotionEvent.ACTION_MOVE, 50 + 80 - 160 * end);
			Class<?> c = PullToRefreshBase.class;
			assertFalse((Boolean) field(sv, c, "pulling") || (Boolean) field(sv, c, "refreshing"));
		}
	}

	@Test
	public void cancelingTheProgressDialogCancelsTheTask() {
		// Cancelling the shown dialog is what cancels the task; idle runs the posted work before
		// the check.
		ProgressAsyncTask<Void, Void, Void> task = new ProgressAsyncTask<>(act, true, "", "m");
		task.execute();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.cancel();
		idle();
		assertTrue(task.isCancelled());
	}

	@Test
	public void widgetHelpers() throws Exception {
		StringBuilder seen = new StringBuilder();
		LazyScrollView lazy = (LazyScrollView) tall(new LazyScrollView(act, null));
		lazy.setOnScrollListener(new LazyScrollView.OnScrollListener() {
			public void onBottom() {
				seen.append("bottom");
			}

			public void onTop() {
				seen.append("top");
			}

			public void onScroll() {
				seen.append("mid");
			}
		});
		lay(lazy);
		// Scrolling to 0, 100 and 200 and lifting a finger each time gives top, mid and bottom in
		// that order. The 200 ms idle lets each delayed check run before the next scroll.
		for (int y = 0; y < 300; y += 100) {
			lazy.scrollTo(0, y);
			touch(lazy, MotionEvent.ACTION_UP, 50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
		assertEquals("topmidbottom", seen.toString());

		Gallery g = new Gallery(act, null);
		// "ab".split("") gives two items. After three seconds the gallery sits on item 1.
		// Restoring the state saved at that point brings it back to 1 after setSelection(0).
		g.setAdapter(new ArrayAdapter<>(act, android.R.layout.simple_list_item_1, "ab".split("")));
		act.setContentView(g);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, g.getSelectedItemPosition());
		Parcel p = Parcel.obtain();
		p.writeParcelable(g.onSaveInstanceState(), 0);
		p.setDataPosition(0);
		g.setSelection(0);
		g.onRestoreInstanceState(p.readParcelable(getClass().getClassLoader()));
		assertEquals(1, g.getSelectedItemPosition());

		PullToRefreshAdapterViewBase b = new PullToRefreshAdapterViewBase(act) {
			protected View createRefreshableView(Context c, AttributeSet a) {
				return new ListView(c);
			}

			protected boolean isReadyForPullStart() {
				return false;
			}

			protected boolean isReadyForPullEnd() {
				return false;
			}
		};
		// The refreshable view is the first child. Twenty items with selection 15 show item 15
		// first, and clicking the view passed to setScrollToTopView returns the list to item 0.
		ListView lv = (ListView) b.getChildAt(0);
		lv.setAdapter(new ArrayAdapter<>(act, android.R.layout.simple_list_item_1, "abcdefghijklmnopqrst".split("")));
		lv.setSelection(15);
		lay(b);
		assertEquals(15, lv.getFirstVisiblePosition());
		View top = new View(act);
		b.setScrollToTopView(top);
		top.performClick();
		lay(b);
		assertEquals(0, lv.getFirstVisiblePosition());
	}
}
