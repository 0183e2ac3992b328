/*
 * Each change is broadcast first and then passed to the service's own listener.
 */
package com.mivorio.dev245803.app278250;

/** Passes the cache map's status changes on as AudioCache STATUS_CHANGE broadcasts. */
class ServiceListener implements CacheListener {
	private final AudioCacheService service;

	ServiceListener(AudioCacheService service) {
		this.service = service;
	}

	@Override
	public void onStatusChanged(String uri, CacheStatus status) {
		service.broadcastStatusChange(uri, status);
		// listener is read on every call, so it may be set or cleared at any time. When it is
		// null, only the broadcast happens.
		if (service.listener != null) {
			service.listener.onStatusChanged(uri, status);
		}
	}
}
