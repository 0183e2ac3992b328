/*
 * Static hooks that follow the activity lifecycle: create, start, resume, pause, stop, restart,
 * destroy and back. Each body is empty, so calls have no effect and need no order, and the private
 * constructor blocks instances.
 */
package com.mivorio.dev245803.app278250;

import android.app.Activity;

/**
 * Stand-in for the analytics service the screens report their lifecycle to: it records nothing
 * and sends nothing.
 */
final class AnalyticsTracker {
   private AnalyticsTracker() {
   }

   static void trackCreate(Activity activity) {
   }

   static void trackStart(Activity activity) {
   }

   static void trackResume(Activity activity) {
   }

   static void pause() {
   }

   static void trackPause(Activity activity) {
   }

   static void trackStop() {
   }

   static void trackRestart() {
   }

   static void trackDestroy(Activity activity) {
   }

   static void trackBack(Activity activity) {
   }
}
