/*
 * Shows the playback position as text and, when present, on the seek bar, reposting itself every
 * second while the service plays, so the loop ends by itself once playback stops.
 */
package com.mivorio.dev245803.app278250;

final class ProgressUpdater implements Runnable {
    final Radio36405 radio;

    ProgressUpdater(Radio36405 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        if (radio.audioService != null) {
            if (radio.seekBar != null) {
                int position = radio.audioService.getPosition();

                // Position -1 means none is known; the text then shows 0:00.
                if (position != -1) {
                    radio.seekBar.setProgress(position);
                    radio.setCurrentTimeText(
                            TimeFormat.format(position));
                } else {
                    radio.seekBar.setProgress(position);
                    radio.setCurrentTimeText("0:00");
                }

                // Reposts the shared radio.positionUpdater instance one second later.
                if (radio.audioService.isPlaying()) {
                    radio.seekBar.postDelayed(radio.positionUpdater, 1000);
                }
            } else {
                // Without a seek bar the activity is refreshed before the time text is updated.
                radio.refresh();

                int position = radio.audioService.getPosition();

                if (position != -1) {
                    radio.setCurrentTimeText(
                            TimeFormat.format(position));
                } else {
                    radio.setCurrentTimeText("0:00");
                }

                if (radio.audioService.isPlaying()) {
                    // Update again in a second.
                    radio.currentTimeView.postDelayed(radio.positionUpdater, 1000);
                }
            }
        }
    }
}
