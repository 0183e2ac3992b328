package com.mivorio.dev245803.app278250;

final class ProgressUpdateTask implements Runnable {
   final Radio36404 radio;

   ProgressUpdateTask(Radio36404 radio) {
      this.radio = radio;
   }

   @Override
   public final void run() {
      // Nothing happens until the service is bound.
      if(this.radio.audioService != null) {
         if(this.radio.seekBar != null) {
            int seekPosition = this.radio.audioService.getPosition();
            // A position of -1 means none is known. The bar is set to -1 and the text shows
            // "0:00".
            if(seekPosition != -1) {
               this.radio.seekBar.setProgress(seekPosition);
               Radio36404 activity = this.radio;
               String elapsed = Radio36404.access$2800(seekPosition);
               Radio36404.access$5600(activity, elapsed);
            } else {
               this.radio.seekBar.setProgress(seekPosition);
               Radio36404.access$5600(this.radio, "0:00");
            }

            // positionUpdater is posted again after 1000 ms only while playing, so updates stop
            // once playback stops.
            if(this.radio.audioService.isPlaying()) {
               this.radio.seekBar.postDelayed(this.radio.positionUpdater, 1000L);
            }
         } else {
            // Without a seek bar only the time text is updated, and the repost goes through
            // currentTimeView.
            Radio36404.access$3700();
            int seekPosition = this.radio.audioService.getPosition();
            if(seekPosition != -1) {
               Radio36404.access$5600(this.radio, Radio36404.access$2800(seekPosition));
            } else {
               Radio36404.access$5600(this.radio, "0:00");
            }

            if(this.radio.audioService.isPlaying()) {
               this.radio.currentTimeView.postDelayed(this.radio.positionUpdater, 1000L);
            }
         }
      }

   }
}
