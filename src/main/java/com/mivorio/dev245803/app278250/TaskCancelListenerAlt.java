/*
 * On dialog cancel, it cancels any pending info task with cancel(true), drops the pending item and
 * task, and removes the progress dialog. If no task is pending, nothing is done.
 */
package com.mivorio.dev245803.app278250;

import android.content.DialogInterface;

// Task cancel listener alt
final class TaskCancelListenerAlt implements DialogInterface.OnCancelListener {
    
    final Radio36405 radio;
    
    TaskCancelListenerAlt(Radio36405 radio) {
        this.radio = radio;
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        if (radio.pendingInfoTask != null) {
            radio.pendingInfoTask.cancel(true);
            radio.clearPendingTrackInfoItem();
            radio.clearPendingInfoTask();
            radio.removeDialog(Radio36405.DIALOG_PROGRESS);
        }
    }
}
