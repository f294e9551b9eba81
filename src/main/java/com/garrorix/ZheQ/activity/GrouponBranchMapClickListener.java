/*
 * Shows the first branch of the branch groupon page on the map, through the same helper the brand
 * page uses.
 */
package com.garrorix.ZheQ.activity;

import android.view.View;

final class GrouponBranchMapClickListener implements View.OnClickListener {
	final BranchGrouponActivity activity;

	GrouponBranchMapClickListener(final BranchGrouponActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		BrandBranchMapClickListener.showOnMap(activity.merchants);
	}
}
