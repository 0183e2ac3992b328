package com.mivorio.dev245803.app278250;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

public class SlidingPanel extends LinearLayout {

	/**
	 * Animation length in milliseconds, 300 unless the layout's attribute overrides it.
	 */
	private int animationDuration = 300;
	private boolean isOpen = false;

	private Animation fadeAnimation = null;
	Animation.AnimationListener animationListener = new HideOnAnimationEnd(this);

	public SlidingPanel(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingPanel, 0, 0);
		// Index 0 of the SlidingPanel styleable; 300 is used when the attribute is absent.
		animationDuration = a.getInt(0, 300);
		a.recycle();

		fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade);
	}
}
