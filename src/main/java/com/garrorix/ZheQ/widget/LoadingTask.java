/*
 * An AsyncTask base that shows a cancelable ProgressDialog with the loading text before the work
 * starts. When the work finishes, it dismisses the dialog and passes the result to
 * doStuffWithResult. When the task is cancelled, it dismisses the dialog and shows the fail text
 * as a short toast.
 */
package com.garrorix.ZheQ.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

/**
 * Shows a cancelable loading dialog while the task runs, then hands the result on.
 */
public abstract class LoadingTask<Params, Result> extends AsyncTask<Params, Void, Result> {

	private final Activity activity;
	private final int loadingTextId;
	private final int failTextId;
	private ProgressDialog dialog;

	public LoadingTask(Activity activity, int loadingTextId, int failTextId) {
		this.activity = activity;
		this.loadingTextId = loadingTextId;
		this.failTextId = failTextId;
	}

	@Override
	protected void onPreExecute() {
		dialog = ProgressDialog.show(activity, "", activity.getString(loadingTextId), true, true,
				new LoaderCancelListener(this));
	}

	@Override
	protected void onPostExecute(Result result) {
		// The dialog is dismissed before the callback runs, so subclasses receive the result with
		// the dialog already hidden.
		dialog.dismiss();
		doStuffWithResult(result);
	}

	@Override
	protected void onCancelled() {
		dialog.dismiss();
		Toast.makeText(activity, failTextId, Toast.LENGTH_SHORT).show();
	}

	public abstract void doStuffWithResult(Result result);
}
