/*
 * Scrolls the track-info view to the vertical offset stored on the activity, read when run rather
 * than when built.
 */
package com.mivorio.dev245803.app278250;

import android.widget.ScrollView;

final class ScrollToPositionRunnable implements Runnable {
    final Radio36405 radio;
    final ScrollView scrollView;

    ScrollToPositionRunnable(Radio36405 radio, ScrollView scrollView) {
        this.radio = radio;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, radio.trackInfoScrollY);
    }
}
