/*
 * Publishes the bound cache service on the activity, raises its connected flag and asks it to load
 * a saved cache file; on loss it lowers the flag and cancels cache refresh.
 */
package com.mivorio.dev245803.app278250;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection3 implements ServiceConnection {
    final Radio36405 radio;

    CacheServiceConnection3(Radio36405 radio) {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        // The binder must be a ServiceBinder wrapping an AudioCacheService, or these casts throw.
        radio.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        radio.cacheServiceConnected = true;

        radio.audioCacheService.requestLoad("Radio36406_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        radio.cacheServiceConnected = false;
        radio.cancelCacheRefresh();
    }
}
