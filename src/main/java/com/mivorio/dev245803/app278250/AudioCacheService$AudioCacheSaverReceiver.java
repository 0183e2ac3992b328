package com.mivorio.dev245803.app278250;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles AudioCacheSaver results. Saved, cancelled and error all end the save the same way and
 * then start any load requestLoad left pending, so a failed save does not block the switch.
 */
public class AudioCacheService$AudioCacheSaverReceiver extends BroadcastReceiver {

    final AudioCacheService service;
    public AudioCacheService$AudioCacheSaverReceiver(AudioCacheService service) {
        this.service = service;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if ("com.mivorio.dev245803.app278250.AudioCacheSaver.broadcast.SAVED".equals(action)) {
            String file = intent.getStringExtra("com.mivorio.dev245803.app278250.extra.FILENAME");
            // Broadcasts for any other file, or after the save state was cleared, are ignored.
            if(file!=null && file.equals(service.savingFile)) {
                service.broadcastSaved(file);
                service.saving = false;
                service.savingFile = "";
                if(service.pendingFile!=null && service.pendingFile.length()>0) {
                    // loadCache clears pendingFile when it starts this load. The reset below also
                    // covers a load it skipped, such as one for a file already loading.
                    service.loadCache(service.pendingFile);
                    service.pendingFile = "";
                }
            }
        }
        else if ("com.mivorio.dev245803.app278250.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
            String file = intent.getStringExtra("com.mivorio.dev245803.app278250.extra.FILENAME");
            if(file!=null && file.equals(service.savingFile)) {
                service.broadcastCancelled(file);
                service.saving = false;
                service.savingFile = "";
                if(service.pendingFile!=null && service.pendingFile.length()>0) {
                    service.loadCache(service.pendingFile);
                    service.pendingFile = "";
                }
            }
        }
        else if ("com.mivorio.dev245803.app278250.AudioCacheSaver.broadcast.ERROR".equals(action)) {
            // The saver errored before completion, so just update the status
            String file = intent.getStringExtra("com.mivorio.dev245803.app278250.extra.FILENAME");
            if(file!=null && file.equals(service.savingFile)) {
                service.broadcastError();
                service.saving = false;
                service.savingFile = "";
                if(service.pendingFile!=null && service.pendingFile.length()>0) {
                    service.loadCache(service.pendingFile);
                    service.pendingFile = "";
                }
            }
        }
    }
}
