/*
 * Names the states a cache entry can hold, from NONE through download and playback states.
 */
package com.mivorio.dev245803.app278250;

/** State of one audio cache entry; the name travels in the STATUS extra of STATUS_CHANGE. */
public enum CacheStatus {
	NONE, READY, QUEUED, DOWNLOADING, DOWNLOADED, CANCELLED, ERROR, PLAYING, STREAMING, STOPPED, PAUSED
}
