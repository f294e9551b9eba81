/*
 * Runs on the about page's handler and updates its download area from messages sent to it: a
 * progress message with the percent in arg1, a failure message, and one that hides the update
 * layout.
 */
package com.garrorix.ZheQ.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.garrorix.ZheQ.app.AppState;

final class AboutHandler extends Handler {
	final AboutActivity activity;

	AboutHandler(final AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 4662:
			// arg1 is used both as the bar's progress and as the shown percent, so the sender puts
			// a value from 0 to 100 there.
			activity.progressBar.setProgress(msg.arg1);
			activity.updateInfoText.setText("正在下载 " + msg.arg1 + "%");
			break;
		case 4656:
			activity.updateInfoText.setText("下载失败");
			AppState.showToast("下载失败");
			break;
		case 4657:
			activity.updateLayout.setVisibility(View.GONE);
			break;
		}
	}
}
