/*
 * Holds a message and an application context, and shows the message as a short toast each time it
 * runs.
 */
package com.mivorio.dev245803.app278250;

import android.content.Context;
import android.widget.Toast;

final class ToastRunnable implements Runnable {
    private final String message;
    private final Context appContext;

    public ToastRunnable(String paramString, Context paramContext) {
        this.message = paramString;
        // Keeping the application context means the runnable holds no Activity; run skips the
        // toast if it is null.
        this.appContext = paramContext.getApplicationContext();
    }

    public final void run() {
        if (appContext != null) {
            Toast toast = Toast.makeText(appContext, message, Toast.LENGTH_SHORT);
            toast.show();
        }
    }
}
