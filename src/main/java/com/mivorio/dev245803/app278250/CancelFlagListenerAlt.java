/*
 * Clears showingTrackInfo on the activity when the dialog is cancelled, so the track info dialog
 * is no longer treated as shown.
 */
package com.mivorio.dev245803.app278250;

import android.content.DialogInterface;

// Cancel flag listener alt
final class CancelFlagListenerAlt implements DialogInterface.OnCancelListener {
    
    final Radio36405 radio;
    
    CancelFlagListenerAlt(Radio36405 radio) {
        this.radio = radio;
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        radio.showingTrackInfo = false;
    }
}
