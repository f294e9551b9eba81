/*
 * A vertical LinearLayout that wraps one child built by the subclass and watches vertical drags.
 * Once a drag passes the touch slop toward an enabled edge that the subclass reports as ready, it
 * calls the listener once. It then stays in the refreshing state until finishRefresh is called.
 * The same pull logic serves both touch interception and the layout's own touch events, so drags
 * over children and over empty space behave the same.
 */
package com.garrorix.ZheQ.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Holds the refreshable view. A drag down at its start or up at its end starts a refresh,
 * which lasts until finishRefresh.
 */
public abstract class PullToRefreshBase extends LinearLayout {

	public interface RefreshListener {
		void onPullUpRefresh();

		void onPullDownRefresh();
	}

	protected View refreshableView;

	// 1 pulls from the start, 2 from the end, 3 both.
	private final int mode;
	private final int touchSlop;
	private RefreshListener refreshListener;
	private boolean refreshing;
	private boolean pulling;
	private float downY;

	public PullToRefreshBase(final Context context) {
		this(context, 3);
	}

	public PullToRefreshBase(final Context context, final int mode) {
		super(context);
		this.mode = mode;
		// The scaled touch slop, in pixels, is the shortest drag that counts as a pull.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		init(context, null);
	}

	public PullToRefreshBase(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.mode = 3;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		init(context, attrs);
	}

	private void init(final Context context, final AttributeSet attrs) {
		setOrientation(VERTICAL);
		// createRefreshableView runs inside this superclass constructor, before the subclass's
		// field initializers, so it may rely only on its arguments.
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	protected abstract View createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final void setOnRefreshListener(final RefreshListener listener) {
		this.refreshListener = listener;
	}

	public final void finishRefresh() {
		refreshing = false;
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent event) {
		return pull(event);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Keeps getting the gesture even where no child takes it.
		pull(event);
		return true;
	}

	// At most one refresh per gesture, and none while one is running.
	private boolean pull(final MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			// If the gesture starts while refreshing is still set, pulling stays false for the
			// whole gesture.
			pulling = !refreshing;
			break;
		case MotionEvent.ACTION_MOVE:
			// A positive dy is a downward drag from the press point; for example, a press at y=100
			// that moves to y=130 gives dy 30.
			final float dy = event.getY() - downY;
			// With no listener set, nothing fires and pulling stays true, so setting a listener
			// mid-gesture can still trigger a refresh.
			if (!pulling || refreshListener == null) {
				break;
			}
			// Bit 1 enables pull-down. With a slop of 8 and dy 30, mode 3 or mode 1 fires and mode
			// 2 does not. Returning true from interception takes the rest of the gesture away from
			// the child.
			if (dy > touchSlop && (mode & 1) != 0 && isReadyForPullStart()) {
				pulling = false;
				refreshing = true;
				refreshListener.onPullDownRefresh();
				return true;
			}
			// This is an upward drag past the slop, for example dy -30. It is checked only when
			// the pull-down case did not fire.
			if (-dy > touchSlop && (mode & 2) != 0 && isReadyForPullEnd()) {
				pulling = false;
				refreshing = true;
				refreshListener.onPullUpRefresh();
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}
}
