/*
 * The first run comes one interval after start, not at once. Each run posts itself again after the
 * task, so runs go on until stop removes the pending post.
 */
package com.mivorio.dev245803.app278250;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the main thread every half second between start() and stop().
 */
final class PositionTimer implements Runnable {
   /**
    * 500 ms between the end of one run and the start of the next.
    */
   private static final long INTERVAL_MILLIS = 500L;
   /**
    * Bound to the main looper, so the task runs on the UI thread whichever thread calls start.
    */
   private final Handler handler = new Handler(Looper.getMainLooper());
   private final Runnable task;

   PositionTimer(Runnable task) {
      this.task = task;
   }

   /**
    * Restarts the timer: a start while running does not add a second series of runs.
    */
   void start() {
      this.handler.removeCallbacks(this);
      this.handler.postDelayed(this, INTERVAL_MILLIS);
   }

   void stop() {
      this.handler.removeCallbacks(this);
   }

   @Override
   public void run() {
      this.task.run();
      // The interval counts from the end of the task, so a slow task delays every later run.
      this.handler.postDelayed(this, INTERVAL_MILLIS);
   }
}
