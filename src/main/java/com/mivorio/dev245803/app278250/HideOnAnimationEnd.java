/*
 * Holds its view weakly so the listener does not keep it alive; if the view is collected first,
 * the end callback does nothing.
 */
package com.mivorio.dev245803.app278250;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

/**
 * Utility class that hides a view when an animation ends.
 */
final class HideOnAnimationEnd implements Animation.AnimationListener {
    final WeakReference<View> viewRef;
    /**
     * Always View.GONE, so the view also gives up its layout space.
     */
    final int endVisibility;

    public HideOnAnimationEnd(View owner) {
        viewRef = new WeakReference<View>(owner);
        endVisibility = View.GONE;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        final View target = viewRef.get();
        if (target != null) {
            target.setVisibility(endVisibility);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
