/*
 * Refresh listener for PullToRefreshScrollView that does no loading: each pull direction calls
 * finishRefresh on the owning view right away.
 */
package com.garrorix.ZheQ.widget;

final class ScrollViewRefreshCallback implements PullToRefreshBase.RefreshListener {
	@Override
	public final void onPullUpRefresh() {
		scrollView.finishRefresh();
	}

	@Override
	public final void onPullDownRefresh() {
		// Ends the refresh at once, like the pull-up.
		scrollView.finishRefresh();
	}

	final PullToRefreshScrollView scrollView;

	ScrollViewRefreshCallback(PullToRefreshScrollView scrollView) {
		this.scrollView = scrollView;
	}
}
