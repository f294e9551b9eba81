/*
 * Touch listener for a LazyScrollView that, on finger lift, queues a delayed check message on the
 * view's handler.
 */
package com.garrorix.ZheQ.widget;

import android.view.MotionEvent;
import android.view.View;

final class LazyScrollTouchListener implements View.OnTouchListener {
	final LazyScrollView scrollView;

	LazyScrollTouchListener(final LazyScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		switch(event.getAction()) {
        case MotionEvent.ACTION_UP:
        	// Notify the handler shortly after the finger is lifted.
        	if (scrollView.contentView != null && scrollView.scrollListener != null) {
        		// Message code 1 is posted 200 ms later, and only when both a content view and a
        		// scroll listener are set.
        		scrollView.handler.sendMessageDelayed(scrollView.handler.obtainMessage(1), 200L);
        	}
        	break;
        default:
        	break;
        }
		// Returning false leaves the event unconsumed, so the scroll view still scrolls normally.
		return false;
	}
}
