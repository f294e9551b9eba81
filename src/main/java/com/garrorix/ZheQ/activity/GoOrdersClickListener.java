/*
 * Closes the order list page.
 */
package com.garrorix.ZheQ.activity;

import android.view.View;

final class GoOrdersClickListener implements View.OnClickListener {
	final MyOrderActivity activity;

	GoOrdersClickListener(final MyOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Goes back to the page the user came from to order.
		activity.finish();
	}
}
