/*
 * A Handler that holds the branch groupon page it belongs to.
 */
package com.garrorix.ZheQ.activity;

import android.os.Handler;

final class GrouponBranchHandler extends Handler {
	final BranchGrouponActivity activity;

	GrouponBranchHandler(final BranchGrouponActivity activity) {
		this.activity = activity;
	}
}
