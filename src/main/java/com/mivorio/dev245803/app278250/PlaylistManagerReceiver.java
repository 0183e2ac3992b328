/*
 * Handles the playlist manager's broadcasts for one Radio36405 screen. LOADED and EXPANDED both
 * take the manager's current playlist, set repeat to OFF, keep the screen's shuffle mode, sync the
 * list and redraw it. NOT_LOADED starts an expansion, and an ERROR whose status is ERROR_EXPANDING
 * stops the spinner. The audio service gets the new list and is reset only when it is bound and is
 * playing this list or none. PLAYLIST_SAVED and any other action do nothing.
 */
package com.mivorio.dev245803.app278250;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Applies playlists that the manager has loaded or expanded, and turns off the refresh spinner
 * when expansion finishes or fails.
 */
public class PlaylistManagerReceiver extends BroadcastReceiver {
   /**
    * The screen whose fields and methods every branch reads and writes.
    */
   final Radio36405 activity;
   public PlaylistManagerReceiver(Radio36405 radio)
   {
      activity = radio;
   }

   @Override
   public void onReceive(Context ctx, Intent intent) {
      // Decided before activity.playlist is replaced, so the check compares the service's list
      // with the old screen list. For example, if the service plays list A while the screen shows
      // list B, this becomes false and the service keeps A.
      boolean myPlaylistIsPlaying = true;
      String action = intent.getAction();
      if("com.mivorio.dev245803.app278250.Radio36405.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
         // The new playlist goes to the service only if the service is bound and holds this list
         // or none at all. A null service clears the flag, so audioService is non-null whenever it
         // is used below.
         if(activity.audioService == null || activity.audioService.getPlaylist() != null && !activity.audioService.getPlaylist().isSameAs(activity.playlist)) {
            myPlaylistIsPlaying = false;
         }

         // Repeat always restarts as OFF after a load, while shuffle keeps the screen's current
         // mode.
         RepeatMode repeatMode = RepeatMode.OFF;
         ShuffleMode shuffleMode = activity.getShuffleMode();
         // getCurrentPlaylist is static. When it returns null, nothing is applied and the screen
         // keeps its old playlist.
         Playlist playlist = Radio36405_PlaylistManager.getCurrentPlaylist();
         if(playlist != null) {
            activity.playlist = playlist;
            activity.playlist.setRepeatMode(repeatMode);
            activity.playlist.setShuffleMode(shuffleMode);
            activity.syncPlaylistWithService(activity.playlist);
            activity.updatePlaylistView(activity.getListView());
            // A loaded list is saved again at once. An expanded list is not, because expansion was
            // started with SAVE_AFTER_EXPANDING.
            activity.savePlaylist();
            if(myPlaylistIsPlaying) {
               // setPlaylist comes before reset, so the service starts over on the new list.
               activity.audioService.setPlaylist(activity.playlist);
               activity.audioService.reset();
            }

            activity.refreshPlayerUi();
            // A null check is needed again here because myPlaylistIsPlaying only guards the two
            // calls above.
            if(activity.audioService != null && activity.isPlaylistPlaying() && activity.audioService.getState() == PlaybackState.Paused) {
               activity.stopPositionTimer();
            }
         }
      } else if("com.mivorio.dev245803.app278250.Radio36405.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
         // If no usable saved file exists, the list is rebuilt by expansion.
         activity.expandPlaylist();
      } else if("com.mivorio.dev245803.app278250.Radio36405.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
         // Same test as for LOADED, again made before the playlist is replaced.
         if(activity.audioService == null || activity.audioService.getPlaylist() != null && !activity.audioService.getPlaylist().isSameAs(activity.playlist)) {
            myPlaylistIsPlaying = false;
         }

         RepeatMode repeatMode = RepeatMode.OFF;
         ShuffleMode shuffleMode = activity.getShuffleMode();
         Playlist playlist = Radio36405_PlaylistManager.getCurrentPlaylist();
         if(playlist != null) {
            activity.playlist = playlist;
            activity.playlist.setRepeatMode(repeatMode);
            activity.playlist.setShuffleMode(shuffleMode);
            activity.syncPlaylistWithService(activity.playlist);
            activity.updatePlaylistView(activity.getListView());
            // Unlike LOADED, this branch neither saves the list nor refreshes the player UI.
            if(myPlaylistIsPlaying) {
               activity.audioService.setPlaylist(activity.playlist);
               activity.audioService.reset();
            }
         }

         // Runs even when getCurrentPlaylist returned null, so the spinner is hidden after every
         // expansion broadcast.
         activity.hideRefreshProgress();
      } else if(!"com.mivorio.dev245803.app278250.Radio36405.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
            && "com.mivorio.dev245803.app278250.Radio36405.PlaylistManager.broadcast.ERROR".equals(action)) {
         // Only the ERROR action gets here. An ERROR without a STATUS extra is ignored.
         String errorString = intent.getStringExtra("com.mivorio.dev245803.app278250.PlaylistManager.extra.STATUS");
         if(errorString != null) {
            // The STATUS extra must name a PlaylistStatus constant, because valueOf throws on unknown
            // names. Only ERROR_EXPANDING has an effect.
            PlaylistStatus status = PlaylistStatus.valueOf(errorString);
            switch(status) {
            case ERROR_EXPANDING:
               activity.hideRefreshProgress();
               break;
            default:
               break;
            }
         }
      }

   }
}
