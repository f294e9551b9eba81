/*
 * A ScrollView that reports where it rests: when its main-looper handler gets a message with what
 * 1, it compares the first child's height with the scroll position and calls the listener's
 * bottom, top or scroll method. setOnScrollListener stores the listener, takes the first child as
 * the content, and installs the touch listener; it must run before any such message, since the
 * handler uses both fields without a null check.
 */
package com.garrorix.ZheQ.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * Tells its listener, shortly after a touch ends, whether it rests at the bottom, at the top or
 * in between.
 */
public class LazyScrollView extends ScrollView {

	public interface OnScrollListener {
		void onBottom();

		void onTop();

		void onScroll();
	}

	View contentView;
	OnScrollListener scrollListener;

	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(final Message msg) {
			// Any other message is ignored.
			if (msg.what != 1) {
				return;
			}
			// Bottom is checked first: content 2000 high, view 800 and scroll 1200 give 2000 <=
			// 2000, so bottom; content shorter than the view also counts as bottom, even at scroll
			// 0.
			if (contentView.getMeasuredHeight() <= getScrollY() + getHeight()) {
				scrollListener.onBottom();
			} else if (getScrollY() == 0) {
				scrollListener.onTop();
			} else {
				scrollListener.onScroll();
			}
		}
	};

	public LazyScrollView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	// Set after the content is added: the first child is the content watched.
	public void setOnScrollListener(final OnScrollListener listener) {
		this.scrollListener = listener;
		// Only the child present at this call is watched; a child added later is not picked up.
		this.contentView = getChildAt(0);
		setOnTouchListener(new LazyScrollTouchListener(this));
	}
}
