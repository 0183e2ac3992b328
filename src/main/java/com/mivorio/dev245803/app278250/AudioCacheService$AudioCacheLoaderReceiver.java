package com.mivorio.dev245803.app278250;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles AudioCacheLoader results for the service. Results for any file other than the one
 * currently loading are ignored.
 */
public class AudioCacheService$AudioCacheLoaderReceiver extends BroadcastReceiver {

    final AudioCacheService service;
    public AudioCacheService$AudioCacheLoaderReceiver(AudioCacheService service) {
        this.service = service;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if ("com.mivorio.dev245803.app278250.AudioCacheLoader.broadcast.LOADED".equals(action)) {
            String file = intent.getStringExtra("com.mivorio.dev245803.app278250.extra.FILENAME");
            if(file!=null && file.equals(service.loadingFile)) {
                service.loadedFile = file;
                // The loaded map replaces the service's cache outright.
                service.cache = (AudioCacheMap) intent.getParcelableExtra("com.mivorio.dev245803.app278250.extra.AUDIO_CACHE");
                // A load finishing for the pending file clears it, so the saver receiver does not
                // start it again.
                if(file.equals(service.pendingFile)) {
                    service.pendingFile = "";
                }

                // Ensure the service is the listener again
                service.cache.setListener(new LoadListener(this));
                service.broadcastLoaded(file);
                // Loading state is cleared only after the LOADED broadcast has gone out.
                service.loading = false;
                service.loadingFile = "";
            }
        }
        else if ("com.mivorio.dev245803.app278250.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
            // The loader stopped before completion. The cache is unchanged so just update the status
            String file = intent.getStringExtra("com.mivorio.dev245803.app278250.extra.FILENAME");
            // On cancel or error, loadedFile and the cache stay as they were.
            if(file!=null && file.equals(service.loadingFile)) {
                service.broadcastCancelled(file);
                service.loading = false;
                service.loadingFile = "";
            }
        }
        else if ("com.mivorio.dev245803.app278250.AudioCacheLoader.broadcast.ERROR".equals(action)) {
            // The loader errored before completion. The cache is unchanged so just update the status
            String file = intent.getStringExtra("com.mivorio.dev245803.app278250.extra.FILENAME");
            if(file!=null && file.equals(service.loadingFile)) {
                service.broadcastError();
                service.loading = false;
                service.loadingFile = "";
            }
        }
    }
}
