/*
 * Binds a ServiceListener to the service held by the given loader receiver.
 */
package com.mivorio.dev245803.app278250;

/** The listener of a cache map that a load brought in: reports to the receiver's service. */
final class LoadListener extends ServiceListener {
	LoadListener(AudioCacheService.AudioCacheLoaderReceiver receiver) {
		super(receiver.service);
	}
}
