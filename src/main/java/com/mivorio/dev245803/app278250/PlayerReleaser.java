/*
 * Runnable that releases a single MediaPlayer on whatever thread runs it; the wrapper uses it for
 * a player that is still preparing.
 */
package com.mivorio.dev245803.app278250;

import android.media.MediaPlayer;

final class PlayerReleaser implements Runnable {
	private MediaPlayer player;
	
	PlayerReleaser(MediaPlayer player) {
		this.player = player;
	}
	
	@Override
	public final void run() {
		if (player != null) {
			player.release();
			// Clearing the reference makes any later run a no-op.
			player = null;
		}
	}
}
