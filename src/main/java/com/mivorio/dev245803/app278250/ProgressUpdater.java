package com.mivorio.dev245803.app278250;

final class ProgressUpdater implements Runnable {
    final Radio36406 radio;

    ProgressUpdater(Radio36406 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        if (radio.audioService != null) {
            if (radio.seekBar != null) {
                int position = radio.audioService.getPosition();

                if (position != -1) {
                    radio.seekBar.setProgress(position);
                    Radio36406.access$5600(radio,
                            Radio36406.access$2800(position));
                } else {
                    radio.seekBar.setProgress(position);
                    Radio36406.access$5600(radio, "0:00");
                }

                if (radio.audioService.isPlaying()) {
                    radio.seekBar.postDelayed(radio.progressUpdater, 1000);
                }
            } else {
                Radio36406.access$3700();

                int position = radio.audioService.getPosition();

                if (position != -1) {
                    Radio36406.access$5600(radio,
                            Radio36406.access$2800(position));
                } else {
                    Radio36406.access$5600(radio, "0:00");
                }

                if (radio.audioService.isPlaying()) {
                    // Update again in a second.
                    radio.timeCurrentView.postDelayed(radio.progressUpdater, 1000);
                }
            }
        }
    }
}
