package com.mivorio.dev245803.app278250;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class SlidingPanel$SavedState extends View.BaseSavedState {
    int savedOpenState;
    
    /**
     * Reads fields in the same order writeToParcel writes them: the super state, then
     * savedOpenState.
     */
    private SlidingPanel$SavedState (Parcel parcel) {
        super(parcel);
        this.savedOpenState = parcel.readInt();
    }

    /**
     * Package-visible route to the private constructor; the byte argument is ignored.
     */
    SlidingPanel$SavedState (Parcel parcel, byte unused) {
        this(parcel);
    }
    
    public static final Parcelable.Creator<SlidingPanel$SavedState> CREATOR = new SavedStateCreator();
    
    @Override
    public void writeToParcel (Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // Must stay after the super write so the reading constructor lines up.
        out.writeInt(this.savedOpenState);
    }
}
