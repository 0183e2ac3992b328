package com.mivorio.dev245803.app278250;

import android.view.View;

final class VisibilityToggleTask implements Runnable {
   final Radio36405 radio;

   VisibilityToggleTask(Radio36405 radio) {
      this.radio = radio;
   }

   @Override
   public final void run() {
      // Each run flips timeViewHidden, so repeated runs alternate the view between visible (0)
      // and invisible (4). Invisible keeps its layout space.
      if(this.radio.currentTimeView != null) {
         if(this.radio.timeViewHidden) {
            this.radio.currentTimeView.setVisibility(View.VISIBLE);
         } else {
            this.radio.currentTimeView.setVisibility(View.INVISIBLE);
         }

         this.radio.timeViewHidden = !this.radio.timeViewHidden;
      }

   }
}
