/*
 * Finishes a cached-file delete on the main thread. A failure broadcasts an error naming the path;
 * a success marks the URI unavailable and READY in the cache, when there is one, then broadcasts
 * the deletion.
 */
package com.mivorio.dev245803.app278250;

/** Ends a delete started by AudioCacheService.deleteCached, on the main thread. */
final class FileCheckCallback {
	private final AudioCacheService service;
	private final String uri;
	private final String path;

	FileCheckCallback(AudioCacheService service, String uri, String path) {
		this.service = service;
		this.uri = uri;
		this.path = path;
	}

	void onFileChecked(boolean deleted) {
		if (!deleted) {
			service.broadcastErrorMessage(path, service.getString(R.string.audio_cache_delete_failed, path));
			return;
		}
		if (service.cache != null) {
			service.cache.setAvailable(uri, false);
			service.cache.setStatus(uri, CacheStatus.READY);
		}
		service.broadcastDeleted(uri, path);
	}
}
