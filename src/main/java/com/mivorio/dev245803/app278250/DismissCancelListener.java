/*
 * Cancelling the track-info dialog, for example with back, clears the activity's flag saying it is
 * showing.
 */
package com.mivorio.dev245803.app278250;

import android.content.DialogInterface;

final class DismissCancelListener implements DialogInterface.OnCancelListener {
    final Radio36405 radio;

    DismissCancelListener(Radio36405 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        radio.showingTrackInfo = false;
    }
}
