/*
 * Keeps a screen and one of its scroll views. trackInfoScrollY is read when run() executes, not at
 * construction, so the value current at that time is used.
 */
package com.mivorio.dev245803.app278250;

import android.widget.ScrollView;

// Restores the track info scroll position for Radio36405
final class ScrollRestoreTask implements Runnable {
    
    final Radio36405 radio;
    final ScrollView view;
    
    ScrollRestoreTask(Radio36405 radio, ScrollView view) {
        this.radio = radio;
        this.view = view;
    }
    
    /**
     * Only the vertical offset is restored. The x offset is always reset to 0.
     */
    @Override
    public void run() {
        // ScrollView clamps the offset to its content, so a saved offset beyond the end scrolls to
        // the bottom.
        view.scrollTo(0, radio.trackInfoScrollY);
    }
}
