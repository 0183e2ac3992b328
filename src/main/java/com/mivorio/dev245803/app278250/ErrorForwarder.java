/*
 * Error listener for the wrapper's MediaPlayer: it moves the wrapper to ERROR, then returns the
 * client listener's answer, or false when no listener is set.
 */
package com.mivorio.dev245803.app278250;

import android.media.MediaPlayer;

final class ErrorForwarder implements MediaPlayer.OnErrorListener {

	final MediaPlayerWrapper wrapper;
	
	ErrorForwarder(MediaPlayerWrapper wrapper) {
		this.wrapper = wrapper;
	}

	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		wrapper.setState(PlayerState.ERROR);
		// Returning false means the error was not handled, so MediaPlayer goes on to call its
		// completion listener as well.
		return wrapper.onErrorListener != null ? wrapper.onErrorListener.onError(mp, what, extra) : false;
	}
}
