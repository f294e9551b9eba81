/*
 * Copies the typed error text and contact into the error page's fields, then starts a new submit
 * task.
 */
package com.garrorix.ZheQ.activity;

import android.view.View;

final class CommitErrorClickListener implements View.OnClickListener {
	final OtherErrActivity activity;

	CommitErrorClickListener(final OtherErrActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.remark = activity.errorContent.getText().toString();
		activity.contact = activity.errorEmail.getText().toString();
		// The fields are set before execute so the task reads the text as it was at the click.
		activity.new SubmitErrorTask().execute();
	}
}
