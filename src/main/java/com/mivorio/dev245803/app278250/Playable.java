package com.mivorio.dev245803.app278250;

/** Something that can be played: a live stream or a recorded track, kept locally or not. */
public interface Playable {
	/** True for a live stream, which has no end, no cache copy and no ringtone use. */
	boolean isLive();

	/** True when the audio is on this device (an asset or a file), so it needs no download. */
	boolean isLocal();
}
