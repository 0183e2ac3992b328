/*
 * Receives the bound playback service, stores it on the activity and brings the activity's UI and
 * playlist in line with it. Disconnecting only clears the bound flag.
 */
package com.mivorio.dev245803.app278250;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection implements ServiceConnection {
   final Radio36405 radio;

   AudioServiceConnection(Radio36405 radio) {
      this.radio = radio;
   }

   @Override
   public final void onServiceConnected(ComponentName name, IBinder iBinder) {
      ServiceBinder serviceBinder = (ServiceBinder)iBinder;
      this.radio.audioService = (AudioService)serviceBinder.getService();
      this.radio.serviceBound = true;
      // The UI refresh runs after audioService and serviceBound are set, and the paused-controls
      // check below reads the service.
      this.radio.refresh();
      this.radio.refreshPlayerUi();
      if(this.radio.audioService != null && this.radio.isPlaylistPlaying() && this.radio.audioService.getState() == PlaybackState.Paused) {
         this.radio.showPausedControls();
      }

      // Playlist sync: a non-empty service playlist that matches the activity's replaces the
      // activity's instance. An empty or missing one is given the activity's playlist, and a
      // non-matching one is left alone.
      if(this.radio.playlist != null && this.radio.audioService != null) {
         Playlist servicePlaylist = this.radio.audioService.getPlaylist();
         if(servicePlaylist != null && servicePlaylist.size() != 0) {
            if(this.radio.playlist.matches(servicePlaylist)) {
               this.radio.playlist = servicePlaylist;
               this.radio.audioService.refreshPlaylist();
               // In both branches the history index is pushed only after the playlist itself is
               // settled.
               this.radio.audioService.setHistoryIndex(this.radio.getHistoryIndex());

               PlaylistAdapter playlistAdapter = (PlaylistAdapter)this.radio.getListAdapter();
               if(playlistAdapter != null) {
                  playlistAdapter.setPlaylist(servicePlaylist);
               }
            }
         } else {
            this.radio.audioService.setPlaylist(this.radio.playlist);
            this.radio.audioService.refreshPlaylist();
            this.radio.audioService.setHistoryIndex(this.radio.getHistoryIndex());
         }

         // A pending selection restore runs last, once the playlist is in place.
         if(this.radio.restoreSelectionPending) {
            this.radio.requestScroll();
            this.radio.restoreSelection();
         }
      }

   }

   @Override
   public final void onServiceDisconnected(ComponentName name) {
      // audioService keeps its last reference; only the flag changes.
      this.radio.serviceBound = false;
   }
}
