/*
 * Starts deleting the selected orders and leaves edit mode at once.
 */
package com.garrorix.ZheQ.activity;

import android.view.View;

final class ConfirmDeleteClickListener implements View.OnClickListener {
	final MyOrderActivity activity;

	ConfirmDeleteClickListener(final MyOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// The task reads the selection and clears it when done, so it is kept here.
		activity.new DeleteOrderTask(activity).execute();
		// leaveEditMode is used here instead of the cancel listener's onClick, since that would
		// clear the selection the task still needs.
		CancelEditClickListener.leaveEditMode(activity);
	}
}
