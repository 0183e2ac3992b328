/*
 * On binding, publishes the player service, refreshes the screen and paused controls, and
 * reconciles playlists: an empty service playlist receives the activity's, and a matching one
 * replaces the activity's so both share it. A pending selection is restored last.
 */
package com.mivorio.dev245803.app278250;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class RadioServiceConnection implements ServiceConnection {
    final Radio36405 radio;

    RadioServiceConnection(Radio36405 radio) {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        radio.audioService = (AudioService) ((ServiceBinder) service).getService();
        radio.serviceBound = true;

        radio.refresh();

        radio.refreshPlayerUi();

        // Paused controls are shown only when the activity's playlist is the one playing and the
        // service is paused.
        if (radio.audioService != null && radio.isPlaylistPlaying())
        {
            if (radio.audioService.getState() == PlaybackState.Paused)
                radio.showPausedControls();
        }

        if (radio.playlist != null && radio.audioService != null)
        {
            Playlist servicePlaylist = radio.audioService.getPlaylist();
            // A null or empty service playlist gets the activity's; a non-empty one that does not
            // match is left alone.
            if (servicePlaylist == null || servicePlaylist.size() == 0)
            {
                radio.audioService.setPlaylist(radio.playlist);
                radio.audioService.refreshPlaylist();
                radio.audioService.setHistoryIndex(radio.getHistoryIndex());
            }
            else if (radio.playlist.matches(servicePlaylist))
            {
                // Both sides now hold the service's playlist object, and the adapter is pointed at
                // it too.
                radio.playlist = servicePlaylist;
                radio.audioService.refreshPlaylist();
                radio.audioService.setHistoryIndex(radio.getHistoryIndex());

                PlaylistAdapter adapter = (PlaylistAdapter) radio.getListAdapter();
                if (adapter != null)
                    adapter.setPlaylist(servicePlaylist);
            }

            if (radio.restoreSelectionPending)
            {
                // The scroll is requested before the selection is restored.
                radio.requestScroll();
                radio.restoreSelection();
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        // Only the bound flag changes here.
        radio.serviceBound = false;
    }
}
