/*
 * Reads the app's default shared preferences and converts the stored player type name into an enum
 * value.
 */
package com.mivorio.dev245803.app278250;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads the player preferences.
 */
final class PodcastPreferences {
   private PodcastPreferences() {
   }

   /**
    * The player type stored under "playerType" by its constant name, STREAM when none is stored.
    */
   static PlayerType getPlayerType(Context context) {
      String name = PreferenceManager.getDefaultSharedPreferences(context).getString("playerType", null);
      // valueOf throws IllegalArgumentException when the stored name matches no PlayerType
      // constant.
      return name != null ? PlayerType.valueOf(name) : PlayerType.STREAM;
   }
}
