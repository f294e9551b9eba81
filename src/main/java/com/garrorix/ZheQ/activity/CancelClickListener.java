/*
 * Dialog button listener that only closes the dialog.
 */
package com.garrorix.ZheQ.activity;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	final MoreActivity activity;

	CancelClickListener(final MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
