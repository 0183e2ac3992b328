/*
 * Resets showingTrackInfo on any button click of the dialog. The clicked button is not checked, so
 * every button behaves alike.
 */
package com.mivorio.dev245803.app278250;

import android.content.DialogInterface;

// Click flag listener alt
final class ClickFlagListenerAlt implements DialogInterface.OnClickListener {
    
    final Radio36405 radio;
    
    ClickFlagListenerAlt(Radio36405 radio) {
        this.radio = radio;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        radio.showingTrackInfo = false;
    }
}
