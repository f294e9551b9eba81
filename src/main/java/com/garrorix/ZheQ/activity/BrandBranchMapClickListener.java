/*
 * On click, shows the first branch of the brand-branch page on the map page (page 30), or a toast
 * when that branch has no location; showOnMap is shared with the groupon branch page.
 */
package com.garrorix.ZheQ.activity;

import android.os.Bundle;
import android.view.View;

import com.garrorix.ZheQ.R;
import com.garrorix.ZheQ.app.AppState;
import com.garrorix.zkxlib.beans.Merchant;

import java.util.ArrayList;

final class BrandBranchMapClickListener implements View.OnClickListener {
	final BrandBranchActivity activity;

	BrandBranchMapClickListener(final BrandBranchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		showOnMap(activity.merchants);
	}

	// Shows the first branch on the map, with the bundle the merchant page's map button sends.
	static void showOnMap(ArrayList<Merchant> merchants) {
		// An empty list yields null, which falls through to the toast instead of failing on
		// get(0).
		Merchant mer = merchants.isEmpty() ? null : merchants.get(0);
		// A latitude or longitude of exactly 0.0 counts as no location.
		if (mer != null && mer.lat != 0.0 && mer.lng != 0.0) {
			Bundle bundle = new Bundle();
			bundle.putDouble("lng", mer.lng);
			bundle.putDouble("lat", mer.lat);
			bundle.putString("title", mer.name);
			bundle.putString("address", mer.add);
			AppState.INSTANCE.startPage(30, bundle);
		} else {
			AppState.showToast(AppState.INSTANCE.getString(R.string.stores_location_null));
		}
	}
}
