/*
 * Each run flips the current time view between visible and invisible and records the new state in
 * timeViewHidden. INVISIBLE keeps the layout space, so nothing shifts. Nothing happens while the
 * view is null.
 */
package com.mivorio.dev245803.app278250;

import android.view.View;

// Toggles the visibility of the current time view
final class VisibilityToggleTask2 implements Runnable {
    
    final Radio36405 radio;
    
    VisibilityToggleTask2(Radio36405 radio) {
        this.radio = radio;
    }
    
    @Override
    public void run() {
        if (radio.currentTimeView != null) {
            if (radio.timeViewHidden) {
                radio.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                radio.currentTimeView.setVisibility(View.INVISIBLE);
            }
            radio.timeViewHidden = !radio.timeViewHidden;
        }
    }
}
