/*
 * One URI's cache entry; its package-private fields can be changed only by code in this package.
 */
package com.mivorio.dev245803.app278250;

/** The cache state of one URI: its local file, whether that file is there, status and progress. */
public final class CacheItem {
	/**
	 * One shared instance for every uncached URI: status NONE, empty strings, progress 0, not
	 * available.
	 */
	private static final CacheItem EMPTY = new CacheItem();

	CacheStatus status = CacheStatus.NONE;
	String localPath = "";
	String displayName = "";
	/** Playback position in milliseconds. */
	int progress;
	boolean available;

	/** The item of a URI the cache does not hold. */
	static CacheItem empty() {
		return EMPTY;
	}

	/** True when the downloaded file is available. */
	public boolean isCached() { return available; }

	public CacheStatus getStatus() { return status; }
}
