/*
 * A Handler that holds the brand-branch page it belongs to.
 */
package com.garrorix.ZheQ.activity;

import android.os.Handler;

final class BrandBranchHandler extends Handler {
	final BrandBranchActivity activity;

	BrandBranchHandler(final BrandBranchActivity activity) {
		this.activity = activity;
	}
}
