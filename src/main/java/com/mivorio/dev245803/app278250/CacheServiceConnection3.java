package com.mivorio.dev245803.app278250;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection3 implements ServiceConnection {
    final Radio36406 radio;

    CacheServiceConnection3(Radio36406 radio) {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        radio.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        radio.cacheBound = true;

        radio.audioCacheService.requestLoad("Radio36406_cache.dat");
        Radio36406.access$4400();
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        radio.cacheBound = false;
        Radio36406.access$7100(radio);
        Radio36406.access$4400();
    }
}
