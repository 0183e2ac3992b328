package com.mivorio.dev245803.app278250;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection implements ServiceConnection {
   final Radio36404 radio;

   CacheServiceConnection(Radio36404 radio) {
      this.radio = radio;
   }

   @Override
   public final void onServiceConnected(ComponentName name, IBinder iBinder) {
      ServiceBinder serviceBinder = (ServiceBinder)iBinder;
      this.radio.audioCacheService = (AudioCacheService)serviceBinder.getService();
      this.radio.cacheBound = true;
      // The cache file is requested as soon as the service binds.
      this.radio.audioCacheService.requestLoad("Radio36404_cache.dat");
      Radio36404.access$4400();
   }

   @Override
   public final void onServiceDisconnected(ComponentName name) {
      // The flag is cleared but audioCacheService keeps its reference.
      this.radio.cacheBound = false;
      Radio36404.access$7100(this.radio);
      Radio36404.access$4400();
   }
}
