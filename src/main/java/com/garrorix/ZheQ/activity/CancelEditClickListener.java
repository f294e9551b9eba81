/*
 * Leaves edit mode on the order list without deleting anything; leaveEditMode is also used after a
 * delete is confirmed.
 */
package com.garrorix.ZheQ.activity;

import android.view.View;

final class CancelEditClickListener implements View.OnClickListener {
	final MyOrderActivity activity;

	CancelEditClickListener(final MyOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Leaves edit mode and drops the selection.
		activity.selectedOrders.clear();
		leaveEditMode(activity);
	}

	// Hides the check boxes and the delete buttons, and shows the edit button again.
	static void leaveEditMode(MyOrderActivity activity) {
		// The per-order flag is changed before notifyDataSetChanged so the rows are redrawn
		// without their check boxes.
		activity.setAllTodel(false);
		activity.buttonLayout.setVisibility(View.GONE);
		activity.editButton.setVisibility(View.VISIBLE);
		activity.adapter.notifyDataSetChanged();
	}
}
