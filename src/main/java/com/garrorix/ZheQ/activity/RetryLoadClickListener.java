/*
 * Retry button on the order list footer; it loads the next page again.
 */
package com.garrorix.ZheQ.activity;

import android.view.View;

final class RetryLoadClickListener implements View.OnClickListener {
	final MyOrderActivity.LoadOrdersTask task;

	RetryLoadClickListener(final MyOrderActivity.LoadOrdersTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(View view) {
		// Loads the next page again after a failure, as the end of the list does.
		MyOrderActivity activity = (MyOrderActivity) view.getContext();
		OrderListScrollListener.loadNextPage(activity);
	}
}
