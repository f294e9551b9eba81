/*
 * Scrolls the order list back to its first row.
 */
package com.garrorix.ZheQ.activity;

import android.view.View;

final class ScrollTopClickListener implements View.OnClickListener {
	final MyOrderActivity activity;

	ScrollTopClickListener(final MyOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.listView.setSelection(0);
	}
}
