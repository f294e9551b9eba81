/*
 * Dialog cancel listener that calls cancel(true) on its LoadingTask whenever the dialog it is
 * attached to is cancelled.
 */
package com.garrorix.ZheQ.widget;

import android.content.DialogInterface;

final class LoaderCancelListener implements DialogInterface.OnCancelListener {
	final LoadingTask task;

	LoaderCancelListener(final LoadingTask task) {
		this.task = task;
	}

	@Override
	public final void onCancel(final DialogInterface dialog) {
		task.cancel(true);
	}
}
