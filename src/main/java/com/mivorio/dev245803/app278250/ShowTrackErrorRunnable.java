/*
 * Closes the progress dialog, then shows the long unable_to_get_track_info toast; unlike the
 * result callbacks it clears no pending task or item.
 */
package com.mivorio.dev245803.app278250;

import android.widget.Toast;

/** Runnable to show a message about track info not being available. */
final class ShowTrackErrorRunnable implements Runnable {
    final Radio36405 radio;

    ShowTrackErrorRunnable(Radio36405 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        radio.removeDialog(Radio36405.DIALOG_PROGRESS);
        Toast.makeText(radio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
