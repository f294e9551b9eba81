/*
 * Pull-to-refresh container whose refreshable view is a MyScrollView. It reports whether a pull
 * may start at the top or the bottom. Every constructor registers a ScrollViewRefreshCallback,
 * which ends each refresh at once.
 */
package com.garrorix.ZheQ.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.garrorix.ZheQ.R;

public class PullToRefreshScrollView extends PullToRefreshBase {

	@Override
	protected final View createRefreshableView(final Context context,
			final AttributeSet attrs) {
		final MyScrollView scrollView = new MyScrollView(context, attrs);
		scrollView.setId(R.id.webview);
		return scrollView;
	}

	private final PullToRefreshBase.RefreshListener refreshListener;

	public PullToRefreshScrollView(final Context context, final int mode) {
		super(context, mode);
		refreshListener = new ScrollViewRefreshCallback(this);
		this.setOnRefreshListener(refreshListener);
	}

	public PullToRefreshScrollView(final Context context) {
		super(context);
		refreshListener = new ScrollViewRefreshCallback(this);
		this.setOnRefreshListener(refreshListener);
	}

	public PullToRefreshScrollView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		refreshListener = new ScrollViewRefreshCallback(this);
		this.setOnRefreshListener(refreshListener);
	}

	@Override
	protected final boolean isReadyForPullStart() {
		// A pull from the start is allowed only when the view is scrolled fully to the top.
		return refreshableView.getScrollY() == 0;
	}

	@Override
	protected final boolean isReadyForPullEnd() {
		// Needs the scroll view to hold a first child, whose height is compared against the view.
		MyScrollView scrollView = (MyScrollView) refreshableView;
		View scrollViewChild = scrollView.getChildAt(0);
		// The bottom is reached when scrollY plus view height equals child height. For example,
		// with a child of 1500, a view of 500 and scrollY 1000, the sum is 0. A child shorter than
		// the view also counts as ready.
		return scrollView.getScrollY()
				+ scrollView.getHeight() - scrollViewChild.getHeight() == 0
				|| scrollView.getHeight() > scrollViewChild.getHeight();
	}
}
