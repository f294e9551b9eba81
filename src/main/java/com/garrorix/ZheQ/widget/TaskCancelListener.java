/*
 * Dialog cancel listener that calls cancel(true) on its ProgressAsyncTask, so cancelling the
 * progress dialog cancels the task.
 */
package com.garrorix.ZheQ.widget;

import android.content.DialogInterface;

final class TaskCancelListener implements DialogInterface.OnCancelListener {
	final ProgressAsyncTask task;

	TaskCancelListener(final ProgressAsyncTask task) {
		this.task = task;
	}

	@Override
	public final void onCancel(final DialogInterface dialog) {
		task.cancel(true);
	}
}
