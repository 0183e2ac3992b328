package com.mivorio.dev245803.app278250;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Turns FileDownloader broadcasts into cache statuses and passes them on as AudioCache broadcasts.
 * Uris with no cache entry are ignored.
 */
public class AudioCacheService$FileDownloaderReceiver extends BroadcastReceiver {

    final AudioCacheService service;
    public AudioCacheService$FileDownloaderReceiver(AudioCacheService service) {
        this.service = service;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if ("com.mivorio.dev245803.app278250.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
            String uri = intent.getStringExtra("com.mivorio.dev245803.app278250.extra.FROM_URI");
            if(uri!=null && uri.length()>0) {
                // Only uris with an entry in the current cache are tracked. Entries dropped by a
                // load get no updates.
                if(service.cache.contains(uri)) {
                    String file = intent.getStringExtra("com.mivorio.dev245803.app278250.extra.TO_PATH");
                    service.cache.setStatus(uri, CacheStatus.DOWNLOADING);
                    service.broadcastDownloading(uri, file);
                }
            }
        }

        if ("com.mivorio.dev245803.app278250.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
            final String uri = intent.getStringExtra("com.mivorio.dev245803.app278250.extra.FROM_URI");
            if(uri!=null && uri.length()>0) {
                if(service.cache.contains(uri)) {

                    final String file = intent.getStringExtra("com.mivorio.dev245803.app278250.extra.TO_PATH");
                    // Availability is set before the status, so the entry is complete once
                    // DOWNLOADED is recorded.
                    service.cache.setAvailable(uri,true);
                    service.cache.setStatus(uri, CacheStatus.DOWNLOADED);

                    // The AUTOPLAY flag set in download() is read back from the broadcast and
                    // forwarded.
                    final boolean startPlaying = intent.getBooleanExtra("com.mivorio.dev245803.app278250.extra.AUTOPLAY", false);
                    service.broadcastDownloaded(uri, file, startPlaying);
                }
            }
        }
        else if ("com.mivorio.dev245803.app278250.FileDownloader.broadcast.CANCELLED".equals(action)) {
            String uri = intent.getStringExtra("com.mivorio.dev245803.app278250.extra.FROM_URI");
            if(uri!=null && uri.length()>0) {
                if(service.cache.contains(uri)) {
                    // A cancel only updates the status. No AudioCache broadcast is sent for it.
                    service.cache.setStatus(uri, CacheStatus.CANCELLED);
                }
            }
        }
        else if ("com.mivorio.dev245803.app278250.FileDownloader.broadcast.ERROR".equals(action)) {
            String uri = intent.getStringExtra("com.mivorio.dev245803.app278250.extra.FROM_URI");
            if(uri!=null && uri.length()>0) {

                if(service.cache.contains(uri)) {
                    service.cache.setStatus(uri, CacheStatus.ERROR);

                    final String message = intent.getStringExtra("com.mivorio.dev245803.app278250.extra.ERROR_MESSAGE");
                    // An empty or missing message falls back to the plain error broadcast.
                    if(message!=null && message.length()>0) {
                        service.broadcastErrorFile(message);
                    }
                    else {
                        service.broadcastError();
                    }
                }
            }
        }
    }
}
