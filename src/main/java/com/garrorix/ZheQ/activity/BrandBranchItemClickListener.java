/*
 * Opens the merchant detail page for the branch the user taps in the brand-branch list.
 */
package com.garrorix.ZheQ.activity;

import android.view.View;
import android.widget.AdapterView;

import com.garrorix.ZheQ.app.AppState;

final class BrandBranchItemClickListener implements AdapterView.OnItemClickListener {
	final BrandBranchActivity activity;

	BrandBranchItemClickListener(final BrandBranchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes activity.merchants directly, so the list must have no header rows
		// that would shift positions.
		AppState.INSTANCE.openMerchant(activity.merchants.get(position).id);
	}
}
