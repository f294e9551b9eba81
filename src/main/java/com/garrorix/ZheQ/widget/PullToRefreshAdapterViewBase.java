package com.garrorix.ZheQ.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

/**
 * A pull-to-refresh whose refreshable view is an AbsListView.
 */
public abstract class PullToRefreshAdapterViewBase extends PullToRefreshBase {

	public PullToRefreshAdapterViewBase(final Context context) {
		super(context);
	}

	public PullToRefreshAdapterViewBase(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	// A click on the given view jumps the list back to its first item.
	public final void setScrollToTopView(final View view) {
		view.setOnClickListener(new ScrollToTopClickListener(this));
	}

	@Override
	protected boolean isReadyForPullStart() {
		final AbsListView list = (AbsListView) refreshableView;
		return list.getChildCount() == 0 || list.getFirstVisiblePosition() == 0
				&& list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		final AbsListView list = (AbsListView) refreshableView;
		final int count = list.getChildCount();
		return count == 0 || list.getLastVisiblePosition() == list.getCount() - 1
				&& list.getChildAt(count - 1).getBottom() <= list.getHeight() - list.getPaddingBottom();
	}
}
