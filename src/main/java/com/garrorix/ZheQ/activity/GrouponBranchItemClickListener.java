/*
 * Opens the merchant detail page for the branch tapped in the branch groupon list.
 */
package com.garrorix.ZheQ.activity;

import android.view.View;
import android.widget.AdapterView;

import com.garrorix.ZheQ.app.AppState;

final class GrouponBranchItemClickListener implements AdapterView.OnItemClickListener {
	final BranchGrouponActivity activity;

	GrouponBranchItemClickListener(final BranchGrouponActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// As on the brand page, position indexes activity.merchants directly, so the list must
		// have no header rows.
		AppState.INSTANCE.openMerchant(activity.merchants.get(position).id);
	}
}
