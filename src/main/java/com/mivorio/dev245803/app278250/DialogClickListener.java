/*
 * Any button on the track-info dialog clears the activity's flag saying the info dialog is
 * showing.
 */
package com.mivorio.dev245803.app278250;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener {
    final Radio36405 radio;

    DialogClickListener(Radio36405 radio) {
        this.radio = radio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        radio.showingTrackInfo = false;
    }
}
