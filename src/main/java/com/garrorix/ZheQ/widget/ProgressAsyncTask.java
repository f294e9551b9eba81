/*
 * Generic AsyncTask base that can show an indeterminate progress dialog while it works and dismiss
 * it when the result arrives. With cancelable true, onPreExecute shows the dialog, and cancelling
 * that dialog goes through TaskCancelListener to cancel(true). Subclasses supply the real work,
 * since the base doInBackground returns null.
 */
package com.garrorix.ZheQ.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public class ProgressAsyncTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {

	private Context context;
	private boolean cancelable;
	private String title;
	private String message;
	private ProgressDialog progressDialog;

	public ProgressAsyncTask(final Context context, final boolean cancelable,
			final String title, final String message) {
		this.context = context;
		this.cancelable = cancelable;
		this.title = title;
		this.message = message;
		// Created up front so onPostExecute can call isShowing without a null check even when no
		// dialog was shown.
		this.progressDialog = new ProgressDialog(context);
	}

	public ProgressAsyncTask(final Context context) {
		this.context = context;
		this.cancelable = false;
		this.title = "";
		this.message = "";
		this.progressDialog = new ProgressDialog(context);
	}

	@Override
	protected void onCancelled() {

	}

	@Override
	protected void onPreExecute() {
		if (cancelable) {
			// Replaces the constructor's dialog with a shown one: indeterminate, cancelable,
			// cancelling the task on cancel.
			progressDialog = ProgressDialog.show(context, title, message, true,
					true, new TaskCancelListener(this));
		}
	}

	@Override
	protected Result doInBackground(final Params... params) {
		return null;
	}

	@Override
	protected void onPostExecute(Result result) {
		// When cancelable was false, the unshown dialog reports not showing, so nothing is
		// dismissed.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
