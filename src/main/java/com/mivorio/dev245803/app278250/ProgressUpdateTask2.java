/*
 * Updates the elapsed-time text, and the seek bar when one exists, from the audio service's
 * position. It re-posts itself every 1000 ms while the service is playing, so updates stop by
 * themselves once playback is not running.
 */
package com.mivorio.dev245803.app278250;

// Progress update task for seek bar and time display
final class ProgressUpdateTask2 implements Runnable {
    
    final Radio36405 radio;
    
    ProgressUpdateTask2(Radio36405 radio) {
        this.radio = radio;
    }
    
    @Override
    public void run() {
        if (radio.audioService != null) {
            if (radio.seekBar != null) {
                // Update seek bar
                int position = radio.audioService.getPosition();
                // A position of -1 is still passed to the seek bar as is, but the text shows 0:00
                // instead of a formatted time.
                if (position != -1) {
                    radio.seekBar.setProgress(position);
                    radio.setCurrentTimeText(TimeFormat.format(position));
                } else {
                    radio.seekBar.setProgress(position);
                    radio.setCurrentTimeText("0:00");
                }
                
                if (radio.audioService.isPlaying()) {
                    radio.seekBar.postDelayed(radio.positionUpdater, 1000L);
                }
            } else {
                // Update time view only
                radio.refresh();
                int position = radio.audioService.getPosition();
                
                if (position != -1) {
                    radio.setCurrentTimeText(TimeFormat.format(position));
                } else {
                    radio.setCurrentTimeText("0:00");
                }
                
                if (radio.audioService.isPlaying()) {
                    radio.currentTimeView.postDelayed(radio.positionUpdater, 1000L);
                }
            }
        }
    }
}
