/*
 * Binds the activity to the playback service. On connect it stores the service, refreshes the
 * player UI and shows paused controls if this playlist is playing but paused. It then reconciles
 * the activity's playlist with the service's playlist and restores any pending list selection. On
 * disconnect only the bound flag is cleared.
 */
package com.mivorio.dev245803.app278250;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

// Audio service connection callback
final class AudioServiceConnection2 implements ServiceConnection {
    
    final Radio36405 radio;
    
    AudioServiceConnection2(Radio36405 radio) {
        this.radio = radio;
    }
    
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be a ServiceBinder; any other binder type throws ClassCastException at
        // this cast.
        radio.audioService = (AudioService) ((ServiceBinder) service).getService();
        radio.serviceBound = true;
        
        radio.refresh();
        radio.refreshPlayerUi();
        
        if (radio.audioService != null && radio.isPlaylistPlaying()) {
            if (radio.audioService.getState() == PlaybackState.Paused) {
                radio.showPausedControls();
            }
        }
        
        // Playlist sync and selection restore both need a playlist and a service, so if either is
        // null the pending selection is not restored here either.
        if (radio.playlist != null && radio.audioService != null) {
            // Try to restore playlist from service
            Playlist servicePlaylist = radio.audioService.getPlaylist();
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                // No playlist in service
                radio.audioService.setPlaylist(radio.playlist);
                radio.audioService.refreshPlaylist();
                radio.audioService.setHistoryIndex(radio.getHistoryIndex());
            } else {
                // Restore from service
                if (radio.playlist.matches(servicePlaylist)) {
                    // When the service's playlist matches, the activity takes the service's
                    // instance and points the adapter at it, so both share one object. A
                    // non-matching service playlist is left untouched, and the activity keeps its
                    // own.
                    radio.playlist = servicePlaylist;
                    radio.audioService.refreshPlaylist();
                    radio.audioService.setHistoryIndex(radio.getHistoryIndex());
                    
                    PlaylistAdapter adapter = (PlaylistAdapter) radio.getListAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(servicePlaylist);
                    }
                }
            }
            
            // Restore selection if pending
            if (radio.restoreSelectionPending) {
                radio.requestScroll();
                radio.restoreSelection();
            }
        }
    }
    
    @Override
    public void onServiceDisconnected(ComponentName name) {
        // audioService keeps its last reference; only this flag records that the connection was
        // lost.
        radio.serviceBound = false;
    }
}
