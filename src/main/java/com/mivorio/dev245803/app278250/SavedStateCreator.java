/*
 * The Parcelable creator for SlidingPanel.SavedState: createFromParcel calls its parcel
 * constructor, and newArray allocates typed arrays.
 */
package com.mivorio.dev245803.app278250;

import android.os.Parcel;
import android.os.Parcelable;

/** Creates SlidingPanel.SavedState instances from a parcel. */
final class SavedStateCreator implements Parcelable.Creator<SlidingPanel.SavedState> {
	@Override
	public SlidingPanel.SavedState createFromParcel(Parcel parcel) {
		return new SlidingPanel.SavedState(parcel, (byte) 0);
	}

	@Override
	public SlidingPanel.SavedState[] newArray(int size) {
		return new SlidingPanel.SavedState[size];
	}
}
