/*
 * LinearLayout that reads an animation duration from its styleable attributes and loads a fade
 * animation, with a SavedState that parcels an int open flag after the base view state.
 */
package com.mivorio.dev245803.app278250;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

public class SlidingPanel extends LinearLayout {

	private int animationDuration = 300;
	private boolean isOpen = false;

	private Animation fadeAnimation = null;
	Animation.AnimationListener animationListener = new HideOnAnimationEnd(this);

	public SlidingPanel(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingPanel, 0, 0);
		// Index 0 of the SlidingPanel styleable array; when the attribute is absent the duration
		// stays 300.
		animationDuration = a.getInt(0, 300);
		a.recycle();

		fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade);
	}

	static class SavedState extends View.BaseSavedState {
		int savedOpenState;

		private SavedState (Parcel parcel) {
			super(parcel);
			this.savedOpenState = parcel.readInt();
		}

		/**
		 * Package-visible route to the private parcel constructor; the byte argument only tells
		 * the overloads apart.
		 */
		SavedState (Parcel parcel, byte unused) {
			this(parcel);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();

		@Override
		public void writeToParcel (Parcel out, int flags) {
			super.writeToParcel(out, flags);
			// Written after the base state, in the same order the parcel constructor reads it
			// back; the two must stay in step.
			out.writeInt(this.savedOpenState);
		}
	}
}
