/*
 * Click listener that jumps the refreshable view of a PullToRefreshAdapterViewBase back to its
 * first item.
 */
package com.garrorix.ZheQ.widget;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

final class ScrollToTopClickListener implements View.OnClickListener {
	final PullToRefreshAdapterViewBase adapterView;

	ScrollToTopClickListener(final PullToRefreshAdapterViewBase adapterView) {
		this.adapterView = adapterView;
	}

	@Override
	public final void onClick(View view) {
		// Only ListView and GridView are handled; any other view is left unchanged, and
		// setSelection(0) jumps without smooth scrolling.
		if (adapterView.refreshableView instanceof ListView) {
			((ListView) adapterView.refreshableView).setSelection(0);
		} else if (adapterView.refreshableView instanceof GridView) {
			((GridView) adapterView.refreshableView).setSelection(0);
		}
	}
}
