/*
 * A pull-to-refresh layout that only passes its constructors through, so it keeps mode 3 (both
 * pull directions). It also lets any view act as a scroll-to-top button.
 */
package com.garrorix.ZheQ.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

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
		// The listener receives this layout rather than the clicked view.
		view.setOnClickListener(new ScrollToTopClickListener(this));
	}
}
