package com.mivorio.dev245803.app278250;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

// Cache service connection callback
final class CacheServiceConnection2 implements ServiceConnection {
    
    final Radio36405 radio;
    
    CacheServiceConnection2(Radio36405 radio) {
        this.radio = radio;
    }
    
    /**
     * cacheServiceConnected is set as soon as the cache service binds, before the load request is made.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        radio.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        radio.cacheServiceConnected = true;
        
        // The cache data name is fixed to this class.
        radio.audioCacheService.requestLoad("Radio36405_cache.dat");
    }
    
    /**
     * Clears cacheServiceConnected and cancels the cache refresh. audioCacheService keeps its old reference.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        radio.cacheServiceConnected = false;
        radio.cancelCacheRefresh();
    }
}
