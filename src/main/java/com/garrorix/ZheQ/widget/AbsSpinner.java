/*
 * Base for adapter views that show one selected position: setSelection stores the position and
 * asks for a new layout, and the position is written into and read back from the saved view state.
 */
package com.garrorix.ZheQ.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SpinnerAdapter;

/**
 * Keeps the selected position, also across a saved and restored state.
 */
public abstract class AbsSpinner extends AdapterView<SpinnerAdapter> {

	private int selectedPosition;

	public AbsSpinner(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int getSelectedItemPosition() {
		return selectedPosition;
	}

	@Override
	public void setSelection(final int position) {
		// No range check is made here; callers must pass a position the adapter has.
		selectedPosition = position;
		// Layout is redone because subclasses build their child from the selected position during
		// layout.
		requestLayout();
	}

	@Override
	public Parcelable onSaveInstanceState() {
		final SavedState ss = new SavedState(super.onSaveInstanceState());
		ss.position = selectedPosition;
		return ss;
	}

	@Override
	public void onRestoreInstanceState(final Parcelable state) {
		// The state must be one this class saved, or the cast throws.
		final SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		// Goes through setSelection so the restored position also triggers a layout.
		setSelection(ss.position);
	}

	/**
	 * Saved view state with the selected position added after the parent's data.
	 */
	static class SavedState extends View.BaseSavedState {
		int position;

		SavedState(final Parcelable superState) {
			super(superState);
		}

		// Read back by SavedStateCreator.
		SavedState(final Parcel in) {
			super(in);
			// Read after super so the order matches writeToParcel.
			position = in.readInt();
		}

		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			super.writeToParcel(out, flags);
			// Written after the parent's state, in the order the Parcel constructor reads it.
			out.writeInt(position);
		}

		/**
		 * Android finds the creator of a Parcelable through this public static field named
		 * CREATOR.
		 */
		public static final Parcelable.Creator CREATOR = new SavedStateCreator();
	}
}
