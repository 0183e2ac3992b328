/*
 * Prepared listener for the wrapper's MediaPlayer: it sets the wrapper to PREPARED, then forwards
 * the event to the client listener if one is set.
 */
package com.mivorio.dev245803.app278250;

import android.media.MediaPlayer;

final class PreparedForwarder implements MediaPlayer.OnPreparedListener {
	final MediaPlayerWrapper wrapper;

	PreparedForwarder(MediaPlayerWrapper wrapper) {
		this.wrapper = wrapper;
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {
		wrapper.setState(PlayerState.PREPARED);
		if ( wrapper.onPreparedListener != null ) wrapper.onPreparedListener.onPrepared(mp);
	}
}
