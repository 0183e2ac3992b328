/*
 * When the progress dialog is cancelled, aborts any pending track-info task and clears its pending
 * item, task reference and dialog.
 */
package com.mivorio.dev245803.app278250;

import android.content.DialogInterface;

final class CancelTaskListener implements DialogInterface.OnCancelListener {
    final Radio36405 radio;

    CancelTaskListener(Radio36405 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // With no pending task, cancelling does nothing.
        if (radio.pendingInfoTask != null) {
            radio.pendingInfoTask.cancel(true);

            radio.clearPendingTrackInfoItem();
            radio.clearPendingInfoTask();
            radio.removeDialog(Radio36405.DIALOG_PROGRESS);
        }
    }
}
