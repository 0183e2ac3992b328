/*
 * Turns a millisecond playback position into a clock string through one static method. The private
 * constructor keeps the class from being instantiated.
 */
package com.mivorio.dev245803.app278250;

/**
 * Formats a playback position for the time label.
 */
final class TimeFormat {
   private TimeFormat() {
   }

   /**
    * Milliseconds as m:ss, or h:mm:ss from one hour on. For example 0 gives "0:00", 65000 gives
    * "1:05" and 3725000 gives "1:02:05". A negative value counts as 0.
    */
   static String format(int millis) {
      // Integer division drops the fraction, so 1999 ms shows as "0:01".
      int totalSeconds = Math.max(millis, 0) / 1000;
      int hours = totalSeconds / 3600;
      int minutes = totalSeconds / 60 % 60;
      int seconds = totalSeconds % 60;
      if (hours > 0) {
         return String.format("%d:%02d:%02d", hours, minutes, seconds);
      }

      return String.format("%d:%02d", minutes, seconds);
   }
}
