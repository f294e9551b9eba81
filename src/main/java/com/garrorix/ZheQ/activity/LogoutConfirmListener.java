/*
 * Confirm button of the logout dialog on the more page; it calls the page's logout.
 */
package com.garrorix.ZheQ.activity;

import android.content.DialogInterface;

final class LogoutConfirmListener implements DialogInterface.OnClickListener {
	final MoreActivity activity;

	LogoutConfirmListener(final MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		MoreActivity.logout(activity);
	}
}
