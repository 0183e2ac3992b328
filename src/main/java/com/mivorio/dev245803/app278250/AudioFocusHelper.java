/*
 * Links AudioService to the system's audio focus. The service calls acquire before playing and
 * release when it stops. The system then reports changes through onAudioFocusChange, which this
 * class maps to the service's onFocusGained and onFocusLost. The same object is passed as the
 * listener to both the request and the abandon, so the abandon matches the request.
 */
package com.mivorio.dev245803.app278250;

import android.content.Context;
import android.media.AudioManager;

/** Asks for and gives up audio focus for AudioService, and tells it when focus changes. */
final class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
	private final AudioManager audioManager;
	private final AudioService service;

	AudioFocusHelper(AudioService service) {
		this.service = service;
		this.audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
	}

	/** True when focus for the given stream was granted. */
	boolean acquire(int streamType) {
		return audioManager.requestAudioFocus(this, streamType, AudioManager.AUDIOFOCUS_GAIN)
			== AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
	}

	boolean release() {
		return audioManager.abandonAudioFocus(this) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
			service.onFocusGained();
		} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
			service.onFocusLost(true);
		} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
			service.onFocusLost(false);
		}
	}
}
