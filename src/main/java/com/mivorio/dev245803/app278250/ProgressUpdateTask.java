/*
 * Shows the playback position from the audio service. While isPlaying is true it reposts the
 * activity's positionUpdater one second later on a view; once playback stops, no repost is made.
 */
package com.mivorio.dev245803.app278250;

final class ProgressUpdateTask implements Runnable {
   final Radio36405 radio;

   ProgressUpdateTask(Radio36405 radio) {
      this.radio = radio;
   }

   @Override
   public final void run() {
      if(this.radio.audioService != null) {
         if(this.radio.seekBar != null) {
            int seekPosition = this.radio.audioService.getPosition();
            // A position of -1 is still passed to the seek bar, but the time text shows "0:00".
            if(seekPosition != -1) {
               this.radio.seekBar.setProgress(seekPosition);
               this.radio.setCurrentTimeText(TimeFormat.format(seekPosition));
            } else {
               this.radio.seekBar.setProgress(seekPosition);
               this.radio.setCurrentTimeText("0:00");
            }

            if(this.radio.audioService.isPlaying()) {
               this.radio.seekBar.postDelayed(this.radio.positionUpdater, 1000L);
            }
         } else {
            this.radio.refresh();
            int seekPosition = this.radio.audioService.getPosition();
            if(seekPosition != -1) {
               this.radio.setCurrentTimeText(TimeFormat.format(seekPosition));
            } else {
               this.radio.setCurrentTimeText("0:00");
            }

            if(this.radio.audioService.isPlaying()) {
               this.radio.currentTimeView.postDelayed(this.radio.positionUpdater, 1000L);
            }
         }
      }

   }
}
