/*
 * Built with a Radio36405 screen. onReceive reads the intent's action, compares it with the two
 * SetRingtoneService result actions and returns without further work.
 */
package com.mivorio.dev245803.app278250;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the results of SetRingtoneService. Both the success and the error action are accepted,
 * but neither changes anything.
 */
public class SetRingtoneReceiver extends BroadcastReceiver {
   final Radio36405 activity;
   public SetRingtoneReceiver(Radio36405 radio)
   {
      activity = radio;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      // A null action matches neither comparison.
      String action = intent.getAction();
      if(!"com.mivorio.dev245803.app278250.SetRingtoneService.RINGTONE_SET".equals(action)) {
         "com.mivorio.dev245803.app278250.SetRingtoneService.ERROR".equals(action);
      }

   }
}
