/*
 * Stores the audio cache service on the activity and asks it right away to load the saved cache
 * file. On disconnect it clears the flag and cancels any cache refresh.
 */
package com.mivorio.dev245803.app278250;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection implements ServiceConnection {
   final Radio36405 radio;

   CacheServiceConnection(Radio36405 radio) {
      this.radio = radio;
   }

   @Override
   public final void onServiceConnected(ComponentName name, IBinder iBinder) {
      ServiceBinder serviceBinder = (ServiceBinder)iBinder;
      this.radio.audioCacheService = (AudioCacheService)serviceBinder.getService();
      this.radio.cacheServiceConnected = true;
      // The load is requested only after the service field and the connected flag are set.
      this.radio.audioCacheService.requestLoad("Radio36404_cache.dat");
   }

   @Override
   public final void onServiceDisconnected(ComponentName name) {
      this.radio.cacheServiceConnected = false;
      this.radio.cancelCacheRefresh();
   }
}
