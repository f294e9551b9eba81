/*
 * Parcelable creator that rebuilds AbsSpinner.SavedState from a parcel and allocates typed arrays
 * of it.
 */
package com.garrorix.ZheQ.widget;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {
	@Override
	public final Object[] newArray(int size) {
		return new AbsSpinner.SavedState[size];
	}

	@Override
	public final Object createFromParcel(Parcel in) {
		return new AbsSpinner.SavedState(in);
	}
}
