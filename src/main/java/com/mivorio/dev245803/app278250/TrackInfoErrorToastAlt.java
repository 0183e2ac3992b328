/*
 * Closes the progress dialog and shows the unable_to_get_track_info message as a long toast. As a
 * Runnable, it can be posted to the UI thread.
 */
package com.mivorio.dev245803.app278250;

import android.widget.Toast;

// Error toast alt
final class TrackInfoErrorToastAlt implements Runnable {
    
    final Radio36405 radio;
    
    TrackInfoErrorToastAlt(Radio36405 radio) {
        this.radio = radio;
    }
    
    @Override
    public void run() {
        radio.removeDialog(Radio36405.DIALOG_PROGRESS);
        Toast.makeText(radio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
