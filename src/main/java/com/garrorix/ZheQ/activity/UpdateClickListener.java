/*
 * Starts downloading the new version from the about page when an update is known.
 */
package com.garrorix.ZheQ.activity;

import android.view.View;

import com.garrorix.ZheQ.app.AppState;

final class UpdateClickListener implements View.OnClickListener {
	final AboutActivity activity;

	UpdateClickListener(final AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Downloads only when onCreate showed the new-version mark.
		if (AppState.hasUpdate && AppState.hasUpdateUrl != null && AppState.hasUpdateUrl.length() > 8) {
			activity.updateLayout.setVisibility(View.VISIBLE);
			// A new download thread is started on each click that passes the check.
			activity.new DownloadThread().start();
		}
	}
}
