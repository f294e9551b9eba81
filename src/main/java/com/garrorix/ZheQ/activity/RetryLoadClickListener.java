package com.garrorix.ZheQ.activity;

import android.view.View;

import com.garrorix.ZheQ.R;

final class RetryLoadClickListener implements View.OnClickListener {
	final MyOrderActivity.LoadOrdersTask task;

	RetryLoadClickListener(final MyOrderActivity.LoadOrdersTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(View view) {
		// Loads the next page again after a failure, as the end of the list does.
		MyOrderActivity activity = (MyOrderActivity) view.getContext();
		activity.loading = true;
		activity.loadMode = 3;
		activity.footerState = 2;
		activity.footerProgress.setVisibility(View.VISIBLE);
		activity.footerMoreText.setText(R.string.load_ing);
		activity.new LoadOrdersTask(activity).execute(new Integer[] { activity.loadedCount });
	}
}
