/*
 * Opens a tool's link in the web page (page 6) when its view is tapped.
 */
package com.garrorix.ZheQ.activity;

import android.os.Bundle;
import android.view.View;

import com.garrorix.ZheQ.app.AppState;

final class ToolItemClickListener implements View.OnClickListener {
	final MoreActivity.ToolsLoadTask task;

	ToolItemClickListener(final MoreActivity.ToolsLoadTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(View view) {
		// The tool's link was stored as the view tag.
		Bundle bundle = new Bundle();
		// The tag must be a String, or the cast throws.
		bundle.putString("web_url", (String) view.getTag());
		AppState.INSTANCE.startPage(6, bundle);
	}
}
