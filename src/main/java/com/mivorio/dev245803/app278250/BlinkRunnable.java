package com.mivorio.dev245803.app278250;

import android.view.View;

final class BlinkRunnable implements Runnable {
    final Radio36406 radio;

    BlinkRunnable(Radio36406 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        if (radio.timeCurrentView != null) {
            if (radio.blinkOn) {
                radio.timeCurrentView.setVisibility(View.VISIBLE);
            } else {
                radio.timeCurrentView.setVisibility(View.INVISIBLE);
            }
            radio.blinkOn = !radio.blinkOn;
        }
    }
}
