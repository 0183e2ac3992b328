/*
 * Gives each playlist entry kind two MediaSource flags: only STREAM is live and only ASSET is
 * local. fromWord maps the resource word to a type.
 */
package com.mivorio.dev245803.app278250;

/**
 * Kind of a playlist entry, named in the *_track_types arrays by its lower-case word: "asset" (a
 * file under the playlist's assets folder), "remote" (a recorded file at a URL), "stream" (a live
 * stream URL) and "playlist" (an M3U list at a URL that the playlist managers expand into remote
 * tracks).
 */
public enum TrackType implements MediaSource {
	ASSET(false, true),
	REMOTE(false, false),
	STREAM(true, false),
	PLAYLIST(false, false);

	private final boolean live;
	private final boolean local;

	TrackType(boolean live, boolean local) {
		this.live = live;
		this.local = local;
	}

	@Override
	public boolean isLive() { return live; }

	@Override
	public boolean isLocal() { return local; }

	/** The type for a word of the track types array; unknown words count as remote files. */
	static TrackType fromWord(String word) {
		for (TrackType type : values()) {
			// Matching ignores case and outer spaces, so " Stream " gives STREAM. A null word
			// throws NullPointerException at trim().
			if (type.name().equalsIgnoreCase(word.trim())) return type;
		}
		// Any other word, for example "video", falls back to REMOTE.
		return REMOTE;
	}
}
