/*
 * Enters edit mode on the order list: shows the delete buttons and hides the edit button.
 */
package com.garrorix.ZheQ.activity;

import android.view.View;

final class EditClickListener implements View.OnClickListener {
	final MyOrderActivity activity;

	EditClickListener(final MyOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Edit mode shows a check box on every order.
		activity.setAllTodel(true);
		activity.buttonLayout.setVisibility(View.VISIBLE);
		activity.editButton.setVisibility(View.GONE);
		activity.adapter.notifyDataSetChanged();
	}
}
