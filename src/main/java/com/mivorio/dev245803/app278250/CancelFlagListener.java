/*
 * Resets the activity's showingTrackInfo flag when the dialog is cancelled, such as by the back
 * key, so it no longer counts as showing.
 */
package com.mivorio.dev245803.app278250;

import android.content.DialogInterface;

// Cancel flag listener for showingTrackInfo
final class CancelFlagListener implements DialogInterface.OnCancelListener {
    
    final Radio36405 radio;
    
    CancelFlagListener(Radio36405 radio) {
        this.radio = radio;
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        radio.showingTrackInfo = false;
    }
}
