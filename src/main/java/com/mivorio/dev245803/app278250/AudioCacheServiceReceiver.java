/*
 * onReceive ignores every intent it is given, so no cache broadcast changes any state through this
 * receiver.
 */
package com.mivorio.dev245803.app278250;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives cache broadcasts; onReceive takes no action on any of them.
 */
public class AudioCacheServiceReceiver extends BroadcastReceiver{
   Radio36405 activity;

   @Override
   public void onReceive(Context ctx, Intent intent) {
      // Cache broadcasts need no handling here.
   }
}
