/*
 * Completion listener for the wrapper's MediaPlayer: it marks the wrapper PLAYBACK_COMPLETED
 * first, so a client listener, if one is set, already sees that state.
 */
package com.mivorio.dev245803.app278250;

import android.media.MediaPlayer;

final class CompletionForwarder implements MediaPlayer.OnCompletionListener {
	final MediaPlayerWrapper wrapper;

	CompletionForwarder(MediaPlayerWrapper wrapper) {
		this.wrapper = wrapper;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		wrapper.setState(PlayerState.PLAYBACK_COMPLETED);
		if ( wrapper.onCompletionListener != null ) wrapper.onCompletionListener.onCompletion(mp);
	}
}
