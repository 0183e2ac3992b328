package com.mivorio.dev245803.app278250;

final class VisibilityToggleTask implements Runnable {
   final Radio36404 radio;

   VisibilityToggleTask(Radio36404 radio) {
      this.radio = radio;
   }

   @Override
   public final void run() {
      // Each run flips hasPendingRefresh, so repeated runs alternate the view between visible (0)
      // and invisible (4). Invisible keeps its layout space.
      if(this.radio.currentTimeView != null) {
         if(this.radio.hasPendingRefresh) {
            this.radio.currentTimeView.setVisibility(0);
         } else {
            this.radio.currentTimeView.setVisibility(4);
         }

         Radio36404 activity = this.radio;
         boolean toggled;
         if(this.radio.hasPendingRefresh) {
            toggled = false;
         } else {
            toggled = true;
         }

         activity.hasPendingRefresh = toggled;
      }

   }
}
