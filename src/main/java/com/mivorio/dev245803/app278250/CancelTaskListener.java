package com.mivorio.dev245803.app278250;

import android.content.DialogInterface;

final class CancelTaskListener implements DialogInterface.OnCancelListener {
    final Radio36406 radio;

    CancelTaskListener(Radio36406 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (radio.trackInfoLoader != null) {
            radio.trackInfoLoader.cancel(true);

            radio.stopUpdatingSongPosition();
            Radio36406.access$4200(radio);
            radio.removeDialog(3);
        }
    }
}
