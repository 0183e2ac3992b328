/*
 * Shows message as a short toast with the RSS service as context; message is read when run, so a
 * change before then is what appears.
 */
package com.mivorio.dev245803.app278250;

import android.widget.Toast;

final class ShowToastRunnable implements Runnable {
    final RssService service;
    String message;

    public ShowToastRunnable(RssService service, String message) {
        this.service = service;
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(service, this.message, Toast.LENGTH_SHORT).show();
    }
}
