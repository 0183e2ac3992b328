/*
 * Turns AudioService broadcasts into calls on one Radio36405 screen. onReceive checks the action
 * string, reads that action's extra, and drives the screen's title, play buttons, position timer,
 * seek bar and list rows. For a state change, each PlaybackState constant picks a set of screen
 * calls, and the list adapter is refreshed afterwards. The receiver keeps no state of its own:
 * everything it reads or changes, including the bound audioService and the seekBar, lives on the
 * screen, and either of those may be null.
 */
package com.mivorio.dev245803.app278250;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * Updates the player controls from AudioService broadcasts while this screen's playlist is the one
 * playing.
 */
public class AudioServiceReceiver extends BroadcastReceiver
{
   /**
    * The screen given at construction; every broadcast is applied to it and to the views and
    * service reference it holds.
    */
   final Radio36405 activity;
   public AudioServiceReceiver(Radio36405 radio)
   {
      activity = radio;
   }

   @Override
   public void onReceive(Context ctx, Intent intent) {
      String action = intent.getAction();
      // Broadcasts about another playlist's playback are ignored entirely.
      if(activity.isPlaylistPlaying()) {
         int position;
         if("com.mivorio.dev245803.app278250.broadcast.STATE_CHANGED".equals(action)) {
            String state = intent.getStringExtra("com.mivorio.dev245803.app278250.extra.STATE");
            // The STATE extra must name a PlaybackState constant. valueOf throws on null or any
            // other value.
            switch(PlaybackState.valueOf(state)) {
            // A new track is loading: the title comes from the service when one is bound, the
            // buttons show playing, and the seek bar and elapsed time restart at 0.
            case Preparing:
               if(activity.audioService != null) {
                  activity.setTrackTitle(activity.audioService.getTrackName());
               }

               activity.updatePlayButtons(true);
               activity.startPositionTimer();
               if(activity.seekBar != null) {
                  activity.seekBar.setProgress(0);
               }

               activity.setCurrentTimeText("0:00");
               break;
            case Stopped:
               activity.resetProgress();
               activity.updatePlayButtons(false);
               activity.startPositionTimer();
               // On stop the title is cleared, unless it already shows the "no track" placeholder.
               if(activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                  activity.setTrackTitle("");
               }
               break;
            case Playing:
               activity.refreshPlayerUi();
               activity.updatePlayButtons(true);
               activity.startPositionTimer();
               break;
            case Paused:
               activity.updatePlayButtons(false);
               // Paused stops the timer, so the shown position stays where playback halted until a
               // later state or position broadcast.
               activity.stopPositionTimer();
               break;
            // Any other constant changes no control but still reaches the adapter refresh below.
            default:
               break;
            }

            // Rows are redrawn after every state change, so the playing indicator follows the
            // service.
            BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
            if(adapter != null) {
               adapter.notifyDataSetChanged();
            }
         } else if("com.mivorio.dev245803.app278250.broadcast.POSITION_CHANGED".equals(action)) {
            if(activity.seekBar != null) {
               // A missing SEEK_POSITION extra reads as 0; the elapsed-time text is updated in
               // both branches, the seek bar only when the screen has one.
               position = intent.getIntExtra("com.mivorio.dev245803.app278250.extra.SEEK_POSITION", 0);
               activity.seekBar.setProgress(position);
               activity.setCurrentTimeText(TimeFormat.format(position));
            } else {
               position = intent.getIntExtra("com.mivorio.dev245803.app278250.extra.SEEK_POSITION", 0);
               activity.setCurrentTimeText(TimeFormat.format(position));
            }
         } else if("com.mivorio.dev245803.app278250.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            String nowPlaying = intent.getStringExtra("com.mivorio.dev245803.app278250.extra.NOW_PLAYING_TEXT");
            // Empty text becomes the "no track" placeholder. Non-empty text is blanked while the
            // service is stopped and a title other than the placeholder is shown.
            if(nowPlaying != null && nowPlaying.length() != 0) {
               if(activity.audioService != null && activity.audioService.getState() == PlaybackState.Stopped && activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                  nowPlaying = "";
               }
            } else {
               nowPlaying = activity.getString(R.string.no_track);
            }

            activity.setTrackTitle(nowPlaying);
         } else if(!"com.mivorio.dev245803.app278250.broadcast.TRACK_CHANGED".equals(action) && "com.mivorio.dev245803.app278250.broadcast.ERROR".equals(action)) {
            String errorMessage = intent.getStringExtra("com.mivorio.dev245803.app278250.extra.ERROR_MESSAGE");
            if(errorMessage != null) {
               activity.setTrackTitle(errorMessage);
            }
         }

      }
   }

}
