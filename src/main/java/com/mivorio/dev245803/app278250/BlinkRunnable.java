/*
 * Flips the current-time view between visible and invisible on each run, keeping the shared hidden
 * flag in step.
 */
package com.mivorio.dev245803.app278250;

import android.view.View;

final class BlinkRunnable implements Runnable {
    final Radio36405 radio;

    BlinkRunnable(Radio36405 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        // With no view, the flag is left unchanged.
        if (radio.currentTimeView != null) {
            if (radio.timeViewHidden) {
                radio.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the view's layout space, so nearby views do not shift while it
                // blinks.
                radio.currentTimeView.setVisibility(View.INVISIBLE);
            }
            radio.timeViewHidden = !radio.timeViewHidden;
        }
    }
}
