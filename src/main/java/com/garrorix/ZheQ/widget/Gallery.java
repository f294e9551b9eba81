/*
 * Shows one item, the adapter's view for the selected position, filling the whole gallery. Each
 * setSelection asks for a layout, and onLayout builds the child again from the adapter. When
 * attached, it posts delayedTask after three seconds; runDelayedTask, tick and selectNext are the
 * hooks for the scheduled work: start the ticker, schedule the next tick, and move to the next
 * item with wrap-around. Detaching removes both runnables so nothing runs after the view leaves
 * the window.
 */
package com.garrorix.ZheQ.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SpinnerAdapter;

/**
 * Shows the selected item of its adapter and moves on to the next one every few seconds while
 * it is attached.
 */
public class Gallery extends AbsSpinner {

	/**
	 * The delay before the first start and between ticks, in milliseconds.
	 */
	private static final long INTERVAL = 3000L;

	private SpinnerAdapter adapter;
	private final GalleryTicker ticker = new GalleryTicker(this);
	private final GalleryDelayedTask delayedTask = new GalleryDelayedTask(this);

	public Gallery(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public SpinnerAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(final SpinnerAdapter adapter) {
		this.adapter = adapter;
		// A new adapter always starts at its first item.
		setSelection(0);
	}

	@Override
	public int getCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	public View getSelectedView() {
		return getChildAt(0);
	}

	@Override
	protected void onLayout(final boolean changed, final int left, final int top,
			final int right, final int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The old child is dropped and a new one made from the adapter with no recycled view, so
		// each layout pass builds one fresh child.
		removeAllViewsInLayout();
		// With no adapter or an empty one the gallery stays blank.
		if (getCount() == 0) {
			return;
		}
		final View child = adapter.getView(getSelectedItemPosition(), null, this);
		addViewInLayout(child, 0, generateDefaultLayoutParams());
		// The child is measured and placed at the gallery's full size, in the gallery's own
		// coordinates.
		child.measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
		child.layout(0, 0, right - left, bottom - top);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		postDelayed(delayedTask, INTERVAL);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Both runnables are removed so neither runs against a detached view.
		removeCallbacks(delayedTask);
		removeCallbacks(ticker);
		super.onDetachedFromWindow();
	}

	// The delayed start: the ticker runs from now on.
	final void runDelayedTask() {
		post(ticker);
	}

	// Schedules the next tick.
	final void tick() {
		postDelayed(ticker, INTERVAL);
	}

	final void selectNext() {
		if (getCount() > 0) {
			// Wraps to the start: with 5 items, position 4 goes to 0; an empty adapter leaves the
			// position unchanged.
			setSelection((getSelectedItemPosition() + 1) % getCount());
		}
	}
}
