/*
 * Pages the order list: when scrolling reaches the end and another page may be loaded, it starts
 * loading the next batch; loadNextPage is also used by the retry button.
 */
package com.garrorix.ZheQ.activity;

import android.view.View;
import android.widget.AbsListView;

import com.garrorix.ZheQ.R;

final class OrderListScrollListener implements AbsListView.OnScrollListener {
	final MyOrderActivity activity;

	OrderListScrollListener(final MyOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Loads the next page once the last item (the footer) is visible and more pages exist.
		if (firstVisibleItem + visibleItemCount >= totalItemCount && activity.footerState == 1 && !activity.loading) {
			loadNextPage(activity);
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	// Loads the page after the ones shown, with the footer showing progress.
	static void loadNextPage(MyOrderActivity activity) {
		// loading and footerState are set before the task starts, so later onScroll calls fail the
		// check above until the task updates them.
		activity.loading = true;
		activity.loadMode = 3;
		activity.footerState = 2;
		activity.footerProgress.setVisibility(View.VISIBLE);
		activity.footerMoreText.setText(R.string.load_ing);
		// loadedCount is passed as the start offset of the next batch.
		activity.new LoadOrdersTask(activity).execute(new Integer[] { activity.loadedCount });
	}
}
