/*
 * Clears showingTrackInfo when any dialog button is clicked. The which argument is ignored, so
 * every button has the same effect.
 */
package com.mivorio.dev245803.app278250;

import android.content.DialogInterface;

// Click flag listener for showingTrackInfo
final class ClickFlagListener implements DialogInterface.OnClickListener {
    
    final Radio36405 radio;
    
    ClickFlagListener(Radio36405 radio) {
        this.radio = radio;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        radio.showingTrackInfo = false;
    }
}
