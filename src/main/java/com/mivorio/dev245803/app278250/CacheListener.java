/*
 * Callback with the URI whose cache entry changed and its new status.
 */
package com.mivorio.dev245803.app278250;

/** Told when the status of a cache entry changes. */
public interface CacheListener {
	void onStatusChanged(String uri, CacheStatus status);
}
