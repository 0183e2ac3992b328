package com.mivorio.dev245803.app278250;

/** Holds a reference to a MediaPlayerWrapper. */
public final class PlayerHolder {
	/**
	 * Final, so the holder always refers to the wrapper it was built with.
	 */
	final MediaPlayerWrapper wrapper;
	
	/** The wrapper that holds the actual MediaPlayer instance and its data sources and state. */
	public PlayerHolder(MediaPlayerWrapper wrapper) {
		this.wrapper = wrapper;
	}
}
