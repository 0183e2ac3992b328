/*
 * Runs a list screen for a fixed radio playlist. It builds the playlist straight from resource
 * arrays, or asks the playlist manager service to load, expand and save it as a JSON file, and
 * shows it through a PlaylistAdapter. Playback is driven by action intents sent to the bound
 * AudioService, whose playlist is kept in step with this screen's own; the bound AudioCacheService
 * serves the context menu's download, cancel and delete requests. onStart binds both services and
 * registers three broadcast receivers, and onStop unbinds and unregisters them. Shuffle and repeat
 * choices live in shared preferences, and fetched track details sit in fields that feed a track
 * info dialog and are carried across recreation through the saved instance state.
 */
package com.mivorio.dev245803.app278250;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.io.IOException;

/**
 * onClick is the single listener for the player controls and dispatches on the clicked view's id,
 * so any new control must get its own id branch there.
 */
public class Radio36405 extends SherlockListActivity implements OnClickListener {
   /**
    * Ids passed to showDialog and switched on in onCreateDialog and onPrepareDialog; id 0 is a
    * third dialog built by DialogFactory.
    */
   static final int DIALOG_TRACK_INFO = 2;
   static final int DIALOG_PROGRESS = 3;

   private TextView trackTitleView;
   private ImageView backgroundImage;
   TextView currentTimeView;
   SeekBar seekBar;
   private ImageButton playButton;
   private ImageButton pauseButton;
   private ImageButton stopButton;
   /**
    * -1 means the theme has not been read yet; onCreate asks ActionBarHelper only while it still
    * holds -1, and onStart reapplies the same id to the action bar.
    */
   int themeId = -1;
   /**
    * Starts as STREAM and is replaced from PodcastPreferences on every onStart.
    */
   private PlayerType playerType = PlayerType.STREAM;
   /**
    * Last text given to setTrackTitle; it is kept even when the title view is missing, saved under
    * "StatusText" and written back to the view in onCreate.
    */
   String statusText;
   /**
    * Added to a list row position to get a playlist index in click, context menu and scroll
    * handling; requestScroll subtracts it again to go from index to row.
    */
   private int listOffset;
   boolean cacheServiceConnected;
   AudioService audioService;
   AudioCacheService audioCacheService;
   /**
    * serviceBound is set by the connection once the audio service is bound; serviceBindRequested
    * stops onStart and playTrack from calling bindService a second time while a bind is still
    * pending. onStop clears both only after a completed bind.
    */
   boolean serviceBound = false;
   private boolean serviceBindRequested = false;
   private AudioServiceReceiver audioServiceReceiver;
   private SetRingtoneReceiver setRingtoneReceiver;
   private PlaylistManagerReceiver playlistManagerReceiver;
   /**
    * These flags gate both which context menu entries are built and whether their handlers act;
    * with the values set here only the share entry is offered.
    */
   private boolean ringtoneAllowed = false;
   private boolean notificationAllowed = false;
   private boolean alarmAllowed = false;
   private boolean shareAllowed = true;
   /**
    * When false, onCreateOptionsMenu removes the share item instead of wiring a
    * ShareActionProvider.
    */
   private boolean shareProviderEnabled = false;
   boolean timeViewHidden = false;
   /**
    * Created with the activity, so it posts to the thread that built it; onPrepareDialog uses it
    * so fallback work runs after dialog preparation returns.
    */
   private final Handler handler = new Handler();

   private int displayRotation = -1;
   private boolean configRetained;

   /**
    * Each connection is created once per activity, so the very object given to bindService is the
    * one later given to unbindService in onStop, as Android requires.
    */
   private ServiceConnection audioConnection = new AudioServiceConnection2(this);
   private ServiceConnection cacheConnection = new CacheServiceConnection2(this);
   /**
    * Started by startPositionTimer and stopped by stopPositionTimer and showPausedControls.
    */
   PositionTimer progressTracker = new PositionTimer(new VisibilityToggleTask2(this));
   /**
    * Posted on the time label by refreshPlayerUi one second later while the service is playing.
    */
   Runnable positionUpdater = new ProgressUpdateTask2(this);
   Playlist playlist;
   /**
    * List scroll state handed from onRestoreInstanceState to onResume, which applies it once and
    * clears it.
    */
   private Parcelable listState;
   private MenuItem refreshMenuItem;
   /**
    * Remembers that a refresh spinner was asked for before the refresh menu item existed;
    * onCreateOptionsMenu shows it when the item appears, and it is saved as
    * "StartProgressWhenActionReady".
    */
   private boolean progressVisible;
   /**
    * Decides whether the refresh item is kept in the options menu; set in onCreate when the
    * playlist needs expanding.
    */
   private boolean refreshNeeded;
   /**
    * True when the playlist is built by the manager service rather than straight from resources;
    * onRestart and onStop reload or save it only then.
    */
   private boolean playlistExpandable;
   private static boolean debugLogging = true;
   /**
    * A single toast is reused so quick repeated mode changes replace its text instead of queueing
    * several toasts.
    */
   private Toast statusToast = null;
   /**
    * Track info dialog state: the flag and the strings are saved in onSaveInstanceState and read
    * back in onCreate, so the dialog can be refilled after the activity is recreated.
    */
   boolean showingTrackInfo;
   String trackInfoTitle;
   String trackInfoAlbum;
   String trackInfoArtist;
   String trackInfoYear;
   String trackInfoShoutcast;
   String trackInfoDescription;
   String trackInfoLink;
   /**
    * Vertical scroll of the dialog's description, captured on save and restored through
    * ScrollRestoreTaskAlt.
    */
   int trackInfoScrollY;
   private View trackInfoView;
   /**
    * Cancelled and dropped in onStop.
    */
   private InfoLoadTask trackInfoLoader;
   /**
    * The item whose details are being fetched; saved as "GettingTrackInfo" so a recreated activity
    * knows a fetch was under way.
    */
   AudioItem pendingTrackInfoItem;
   /**
    * Background fetch started from onPrepareDialog; cancelled in onDestroy.
    */
   InfoLoadTask pendingInfoTask;
   boolean restoreSelectionPending;
   AudioFileLoader pendingLoader;
   private boolean cacheBindRequested = false;
   /**
    * Current cache status refresh; a new one is started only once this is null or finished.
    */
   private CacheRefreshTaskAlt cacheRefreshTask;
   
   /**
    * Static, so every instance of this screen shares one policy object.
    */
   private static HomeUpPolicy themeHelper = new HomeUpPolicy();

   /**
    * Builds "title (artist, album, year)" from the non-empty parts and wraps it in the
    * listening_to string. With title "Song", artist "A", no album and year "1999" the label is
    * "Song (A, 1999)". An item without a title falls back to its URI, and a null item gives an
    * empty label.
    */
   private String formatTrackLabel(AudioItem item) {
      String trackName = "";
      if (item != null) {
         trackName = item.getTitle();
         if (trackName != null && trackName.length() > 0) {
            String artist = item.getArtist();
            String album = item.getAlbum();
            String year = item.getYear();
            boolean hasArtist = artist != null && artist.length() > 0;
            boolean hasAlbum = album != null && album.length() > 0;
            boolean hasYear = year != null && year.length() > 0;
            // The parenthesis is added only if at least one of artist, album or year is present;
            // commas go only between parts that exist, so album and year alone give "(Album,
            // 1999)".
            if (hasArtist || hasAlbum || hasYear) {
               trackName = trackName + " (";
               if (hasArtist) {
                  trackName = trackName + artist;
                  if (hasAlbum) {
                     trackName = trackName + ", " + album;
                  }

                  if (hasYear) {
                     trackName = trackName + ", " + year;
                  }
               } else if (hasAlbum) {
                  trackName = trackName + album;
                  if (hasYear) {
                     trackName = trackName + ", " + year;
                  }
               } else if (hasYear) {
                  trackName = trackName + year;
               }

               trackName = trackName + ")";
            }
            // Items with a stream name also get their URI, separated by a space from the title
            // part.
            if (item.hasStreamName()) {
               if (trackName.length() > 0) {
                  trackName = trackName + " ";
               }

               trackName = trackName + item.getUri();
            }
         } else {
            // Without a title the URI stands in; a null or empty URI leaves the label empty.
            String uri = item.getUri();
            if (uri != null && uri.length() > 0) {
               trackName = item.getUri();
            } else {
               trackName = "";
            }
         }
      }

      // The label is only the argument of the listening_to format string, so even an empty label
      // gives the template's own text.
      return getString(R.string.listening_to, trackName);
   }

   /**
    * Checks in order: external storage mounted, a playlist present, a valid index, a non-live
    * source, and telephony when a ringtone is asked for. Each failure shows a long toast;
    * otherwise SetRingtoneService is started with the item, the playlist folder and the type, and
    * its result comes back through setRingtoneReceiver.
    */
   private void setAsRingtoneOrSound(int trackIndex, int type) {
      // "mounted" is the value of Environment.MEDIA_MOUNTED.
      if ("mounted".equals(Environment.getExternalStorageState())) {
         if (this.playlist != null) {
            AudioItem item = null;
            if (this.playlist.isValidIndex(trackIndex)) {
               item = this.playlist.getItem(trackIndex);
            }

            if (item != null) {
               // Live sources are refused for all three sound types.
               if (item.getSource().isLive()) {
                  Toast.makeText(this, this.getString(R.string.unable_to_set_live_stream, new Object[]{getRingtoneTypeName(type)}), Toast.LENGTH_LONG).show();
               } else if (!this.hasTelephony() && type == RingtoneManager.TYPE_RINGTONE) {
                  Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
               } else {
                  Intent setIntent = new Intent(this, SetRingtoneService.class);
                  setIntent.putExtra("com.mivorio.dev245803.app278250.SetRingtoneService.AUDIO_ITEM", item);
                  setIntent.putExtra("com.mivorio.dev245803.app278250.SetRingtoneService.AUDIO_FOLDER", this.playlist.getFolder());
                  setIntent.putExtra("com.mivorio.dev245803.app278250.SetRingtoneService.RINGTONE_TYPE", type);
                  this.startService(setIntent);
               }
            } else {
               Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
            }
         } else {
            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
         }
      } else {
         // getRingtoneTypeName throws for any type other than the three RingtoneManager ones, so
         // callers may pass only those.
         Toast.makeText(this, this.getString(R.string.unable_to_set_no_external_storage, new Object[]{getRingtoneTypeName(type)}), Toast.LENGTH_LONG).show();
      }

   }

   /**
    * Asks the playlist manager to read Radio36405_playlist.json, passing the age limit as
    * MAX_AGE_MILLISECS; the outcome arrives as a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast
    * to playlistManagerReceiver.
    */
   private void loadPlaylist(long maxAgeMillis) {
      Intent load = new Intent("com.mivorio.dev245803.app278250.Radio36405.PlaylistManager.action.LOAD", null, this, Radio36405_PlaylistManager.class);
      load.putExtra("com.mivorio.dev245803.app278250.PlaylistManager.extra.FILENAME", "Radio36405_playlist.json");
      load.putExtra("com.mivorio.dev245803.app278250.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
      this.startService(load);
   }

   /**
    * Does nothing for a null list view. The first call creates the adapter and later calls only
    * swap its playlist, so the adapter object outlives reloads. Then the saved scroll position is
    * restored, and a pending selection restore may start the first track.
    */
   void updatePlaylistView(ListView listView) {
      if (listView != null) {
         if (this.getListAdapter() == null) {
            PlaylistAdapter adapter = new PlaylistAdapter(this, this.playlist, R.layout.audio_list_row_radio36405);
            this.setListAdapter(adapter);
         } else {
            PlaylistAdapter playlistAdapter = (PlaylistAdapter)this.getListAdapter();
            if (playlistAdapter != null) {
               playlistAdapter.setPlaylist(this.playlist);
            }
         }

         // getPreferences is the activity's own private file, separate from the "AudioActivity"
         // file that holds shuffle and repeat modes; listIndex and listTop are written by
         // savePlaybackState.
         SharedPreferences prefs = this.getPreferences(Context.MODE_PRIVATE);
         if (prefs != null) {
            int index = prefs.getInt("listIndex", 0);
            int top = prefs.getInt("listTop", 0);
            this.getListView().setSelectionFromTop(index, top);
         }

         // The restore is attempted only once both the playlist and the service are there;
         // otherwise the flag stays set for a later call.
         if (this.restoreSelectionPending && this.playlist != null && this.audioService != null) {
            Playlist currentPlaylist = this.audioService.getPlaylist();
            boolean listsSame = this.playlist.isSameAs(currentPlaylist);
            // With Java precedence this reads as: play when the service is active, or when it is
            // paused while holding a different list.
            if (this.audioService.isActive() || this.audioService.isPaused() && !listsSame) {
               this.playTrack(0);
            }

            this.restoreSelectionPending = false;
         }
      }

   }

   /**
    * The mode is set on both the screen's list and the service's list, since the two can be
    * separate objects, then stored under PLAYLIST_MODE so getShuffleMode reads it back. onClick
    * passes toast text and the options menu passes null, which skips the toast.
    */
   private void setShuffleMode(ShuffleMode mode, String statusText) {
      if (this.playlist != null) {
         this.playlist.setShuffleMode(mode);
      }

      Playlist playlist;
      if (this.audioService != null) {
         playlist = this.audioService.getPlaylist();
      } else {
         playlist = null;
      }

      if (playlist != null) {
         playlist.setShuffleMode(mode);
      }

      // Same file and key that getShuffleMode reads.
      SharedPreferences prefs = this.getSharedPreferences("com.mivorio.dev245803.app278250.AudioActivity", Context.MODE_PRIVATE);
      if (prefs != null) {
         Editor editor = prefs.edit();
         if (editor != null) {
            editor.putString("PLAYLIST_MODE", mode.name());
            // commit writes synchronously, so a getShuffleMode call right after sees the new
            // value.
            editor.commit();
         }
      }

      if (statusText != null && statusText.length() > 0) {
         showToast(statusText);
      }

   }

   /**
    * Unlike shuffle, repeat goes to the service itself rather than to the service's playlist; the
    * screen's list and the REPEAT_MODE preference are updated too.
    */
   private void setRepeatMode(RepeatMode mode, String statusText) {
      if (this.audioService != null) {
         this.audioService.setRepeatMode(mode);
      }

      if (this.playlist != null) {
         this.playlist.setRepeatMode(mode);
      }

      SharedPreferences prefs = this.getSharedPreferences("com.mivorio.dev245803.app278250.AudioActivity", Context.MODE_PRIVATE);
      if (prefs != null) {
         Editor editor = prefs.edit();
         if (editor != null) {
            editor.putString("REPEAT_MODE", mode.name());
            editor.commit();
         }
      }

      if (statusText != null && statusText.length() > 0) {
         this.showToast(statusText);
      }

   }

   /**
    * Empty or null messages are ignored; the shared toast is created on first use and its text
    * replaced on later calls.
    */
   private void showToast(String message) {
      if (message != null && message.length() > 0) {
         if (this.statusToast == null) {
            this.statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
         }

         if (this.statusToast != null) {
            this.statusToast.setText(message);
            this.statusToast.show();
         }
      }

   }

   /**
    * Pause is shown only when the caller says playing and the service holds this screen's list; in
    * every other case play is shown. The buttons are looked up lazily because they live in the
    * layout inflated from a ViewStub.
    */
   void updatePlayButtons(boolean playing) {
      boolean showingPlayControls = false;
      if (playing && this.isPlaylistPlaying()) {
         showingPlayControls = true;
      }

      if (this.playButton == null) {
         this.playButton = (ImageButton)this.findViewById(R.id.play);
      }

      if (this.playButton != null) {
         if (showingPlayControls) {
            this.playButton.setVisibility(View.GONE);
         } else {
            this.playButton.setVisibility(View.VISIBLE);
         }
      }

      if (this.pauseButton == null) {
         this.pauseButton = (ImageButton)this.findViewById(R.id.pause);
      }

      if (this.pauseButton != null) {
         if (showingPlayControls) {
            this.pauseButton.setVisibility(View.VISIBLE);
         } else {
            this.pauseButton.setVisibility(View.GONE);
         }
      }

   }

   /**
    * True only when the cache service is bound, the URI is non-empty and a file exists at the path
    * the cache service maps the URI to.
    */
   boolean isTrackCached(String uri) {
      return this.audioCacheService != null && uri != null && uri.length() > 0 && new File(this.audioCacheService.getFilePath(uri)).exists();
   }

   /**
    * Needs the list adapter to exist, since the item is read through it; updatePlaylistView
    * creates it. Nothing is sent when the item or the service is missing, though the list's
    * current index has already moved.
    */
   private void playTrack(int trackIndex) {
      if (this.playlist != null) {
         this.playlist.setCurrentIndex(trackIndex);
      }

      AudioItem item = (AudioItem)this.getListAdapter().getItem(trackIndex);
      if (item != null && this.audioService != null) {
         this.audioService.setPlaylist(this.playlist);
         // The service takes the screen's list and is reset with auto play off before the play
         // intent names the track index to start.
         this.audioService.reset();
         this.audioService.setAutoPlay(false);
         Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
         intent.putExtra("com.mivorio.dev245803.app278250.extra.TRACK_INDEX", trackIndex);
         this.startService(intent);
         // Dropping the cached title view makes refreshPlayerUi write the service's track name
         // again.
         this.trackTitleView = null;
         // If the service is not bound yet it is bound with the same play intent; otherwise the
         // controls are refreshed at once.
         if (!this.serviceBound) {
            this.serviceBindRequested = true;
            this.bindService(intent, this.audioConnection, Context.BIND_AUTO_CREATE);
         } else {
            this.refreshPlayerUi();
         }
      }

   }

   // Hands the given playlist to the service, carrying over the service's current track and state.
   void syncPlaylistWithService(Playlist playlist) {
      if (this.audioService != null && playlist != null) {
         Playlist servicePlaylist = this.audioService.getPlaylist();
         if (servicePlaylist != null) {
            Playlist.init();
            // When the service's list matches the screen's, no index is carried over and only the
            // state is copied; a list unrelated to the service's causes a return before the
            // service is touched.
            if (!servicePlaylist.matches(this.playlist)) {
               if (!servicePlaylist.isSameAs(playlist)) {
                  return;
               }

               int currentIndex = servicePlaylist.getCurrentIndex();
               // The service's own index is trusted only if it points at the service's current
               // item. Otherwise that item is searched in the given list, first as an item and
               // then by URI; for example an item at index 3 in the old list and 5 in the new one
               // gives 5.
               if (currentIndex == -1 || !AudioItem.isSameItem(servicePlaylist.getItem(currentIndex), this.audioService.getCurrentItem())) {
                  AudioItem currentItem = this.audioService.getCurrentItem();
                  if (currentItem != null) {
                     currentIndex = playlist.indexOf(currentItem);
                     if (currentIndex == -1) {
                        currentIndex = playlist.indexOf(currentItem.getUri());
                     }
                  } else {
                     currentIndex = -1;
                  }
               }

               // A -1 from a failed search leaves the given list's current index as it was.
               if (playlist.isValidIndex(currentIndex)) {
                  playlist.setCurrentIndex(currentIndex);
               }
            }

            // The playback state is copied whenever the service has a playlist, including the
            // matching case.
            playlist.setState(this.audioService.getState());
         }

         // Reached also when the service had no playlist, so the given list is handed over without
         // an index or state.
         this.audioService.setPlaylist(playlist);
         this.audioService.reset();
      }

   }

   /**
    * Maps a RingtoneManager type to its display name for toasts.
    */
   private String getRingtoneTypeName(int type) {
      String ringtoneType;
      switch (type) {
         case RingtoneManager.TYPE_RINGTONE:
            ringtoneType = this.getString(R.string.ringtone);
            break;
         case RingtoneManager.TYPE_NOTIFICATION:
            ringtoneType = this.getString(R.string.notification_sound);
            break;
         case RingtoneManager.TYPE_ALARM:
            ringtoneType = this.getString(R.string.alarm_sound);
            break;
         default:
            throw new IllegalArgumentException("Invalid type: " + type);
      }

      return ringtoneType;
   }

   /**
    * The text is stored before the view lookup, so it survives even when the title view is not in
    * the layout.
    */
   void setTrackTitle(String trackTitle) {
      this.statusText = trackTitle;
      if (this.trackTitleView == null) {
         this.trackTitleView = (TextView)this.findViewById(R.id.track_title);
      }

      if (this.trackTitleView != null) {
         this.trackTitleView.setText(trackTitle);
      }

   }

   /**
    * Builds the named playlist without the resource arrays used in onCreate, hands it to the
    * manager, and asks the manager to fill it from the four arrays and save it to the JSON file.
    * The spinner shows until hideRefreshProgress runs.
    */
   final void expandPlaylist() {
      Intent expand = new Intent("com.mivorio.dev245803.app278250.Radio36405.PlaylistManager.action.EXPAND", null, this.getApplicationContext(), Radio36405_PlaylistManager.class);
      Playlist newPlaylist = (new PlaylistBuilder(this)).setName("Radio36405/radio_playlist_278250_245803_36405").setSource(PlaylistSource.AUTOMATIC).setMode(this.getShuffleMode()).setRepeat(RepeatMode.OFF).setOwner(this.getClass().getName()).build();
      if (newPlaylist != null) {
         // The playlist is passed through the manager's static setter before the intent is sent,
         // because the intent carries only resource ids and the file name.
         Radio36405_PlaylistManager.setCurrentPlaylist(newPlaylist);
         expand.putExtra("com.mivorio.dev245803.app278250.PlaylistManager.extra.FILES_RES_ID", R.array.Radio36405_track_files);
         expand.putExtra("com.mivorio.dev245803.app278250.PlaylistManager.extra.TITLES_RES_ID", R.array.Radio36405_track_titles);
         expand.putExtra("com.mivorio.dev245803.app278250.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Radio36405_track_descriptions);
         expand.putExtra("com.mivorio.dev245803.app278250.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Radio36405_track_types);
         expand.putExtra("com.mivorio.dev245803.app278250.PlaylistManager.extra.FILENAME", "Radio36405_playlist.json");
         expand.putExtra("com.mivorio.dev245803.app278250.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
         this.startService(expand);
         this.showRefreshProgress();
      } else {
         // If building fails the current list is redrawn unchanged.
         Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
         this.updatePlaylistView(this.getListView());
      }

   }

   /**
    * Preference first, then the screen's list, then the service, then SEQUENTIAL. A stored name
    * that is not a ShuffleMode constant makes valueOf throw IllegalArgumentException.
    */
   final ShuffleMode getShuffleMode() {
      String storedMode = this.getSharedPreferences("com.mivorio.dev245803.app278250.AudioActivity", Context.MODE_PRIVATE).getString("PLAYLIST_MODE", null);
      ShuffleMode mode = storedMode != null ? ShuffleMode.valueOf(storedMode) : null;
      if (mode == null) {
         if (this.playlist != null) {
            mode = this.playlist.getShuffleMode();
         } else if (this.audioService != null) {
            mode = this.audioService.getShuffleMode();
         } else {
            mode = ShuffleMode.SEQUENTIAL;
         }
      }

      return mode;
   }

   /**
    * Saves the first visible row and its top offset; a list scrolled to row 12 with that row 30
    * pixels above the edge stores listIndex 12 and listTop -30, which setSelectionFromTop
    * restores. An empty list stores top 0.
    */
   private void savePlaybackState() {
      int index = this.getListView().getFirstVisiblePosition();
      View firstListChild = this.getListView().getChildAt(0);
      int top = firstListChild == null ? 0 : firstListChild.getTop();
      SharedPreferences prefs = this.getPreferences(Context.MODE_PRIVATE);
      if (prefs != null) {
         Editor editor = prefs.edit();
         if (editor != null) {
            editor.putInt("listIndex", index);
            editor.putInt("listTop", top);
            if (this.playlist != null) {
               // Player state and current index are saved only when a playlist exists.
               editor.putString("playerState", this.playlist.getState().name());
               editor.putInt("currentTrack", this.playlist.getCurrentIndex());
            }

            editor.commit();
         }
      }

   }

   /**
    * Despite the name this checks only that the service is connected and holds the same list as
    * this screen, whatever the playback state.
    */
   final boolean isPlaylistPlaying() {
      return this.audioService != null && this.playlist != null && this.playlist.isSameAs(this.audioService.getPlaylist());
   }

   /**
    * Nothing starts until the time label has been found, which setCurrentTimeText does.
    */
   void startPositionTimer() {
      if (this.progressTracker != null && this.currentTimeView != null) {
         this.progressTracker.start();
         this.currentTimeView.setVisibility(View.VISIBLE);
      }

   }

   /**
    * "phone" is Context.TELEPHONY_SERVICE; a phone type of NONE means no telephony.
    */
   private boolean hasTelephony() {
      TelephonyManager tm = (TelephonyManager)this.getSystemService("phone");
      return tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
   }

   /**
    * Text comes from the service's track when it has one, skipping the no_track placeholder and
    * appending a stream item's URI; else from the screen list's current item; else the app label
    * in the listening_to format.
    */
   private Intent createShareIntent() {
      String trackText = "";
      if (this.audioService != null && this.audioService.hasTrack()) {
         String trackName = this.audioService.getTrackName();
         if (trackName != null && trackName.length() > 0 && !trackName.equals(this.getString(R.string.no_track))) {
            trackText = this.getString(R.string.listening_to, new Object[]{trackName});
         }

         AudioItem currentItem = this.audioService.getCurrentItem();
         if (currentItem != null && currentItem.hasStreamName()) {
            if (trackText.length() > 0) {
               trackText = trackText + " ";
            }

            trackText = trackText + currentItem.getUri();
         }
      } else if (this.playlist != null && this.playlist.getCurrentIndex() != -1) {
         AudioItem currentItem = this.playlist.getCurrentItem();
         trackText = this.formatTrackLabel(currentItem);
      }

      // An empty text after both sources falls back to the app's label.
      if (trackText.length() == 0) {
         trackText = this.getString(R.string.listening_to, new Object[]{ActionBarHelper.getLabel(this, this.themeId)});
      }

      Intent myShareIntent = new Intent("android.intent.action.SEND");
      myShareIntent.setType("text/plain");
      myShareIntent.putExtra("android.intent.extra.TEXT", trackText);
      return myShareIntent;
   }

   /**
    * If the refresh item exists the spinner is set now and the flag cleared; otherwise the flag is
    * kept for onCreateOptionsMenu.
    */
   private void showRefreshProgress() {
      if (this.refreshMenuItem != null) {
         this.refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
         this.progressVisible = false;
      } else {
         this.progressVisible = true;
      }

   }

   /**
    * The seek bar is looked up lazily since onStop drops the cached reference.
    */
   void resetProgress() {
      if (this.seekBar == null) {
         this.seekBar = (SeekBar)this.findViewById(R.id.seekbar);
      }

      if (this.seekBar != null) {
         this.seekBar.setProgress(0);
      }

      this.setCurrentTimeText("0:00");
   }

   final void hideRefreshProgress() {
      if (this.refreshMenuItem != null) {
         this.refreshMenuItem.setActionView(null);
      }

      this.progressVisible = false;
   }

   /**
    * Acts only while the service holds this screen's list. A position of -1 shows "0:00", and a
    * playing service schedules positionUpdater after one second on the time label's queue.
    */
   final void refreshPlayerUi() {
      if (this.audioService != null && this.isPlaylistPlaying()) {
         if (this.audioService.hasTrack()) {
            if (this.trackTitleView == null) {
               this.setTrackTitle(this.audioService.getTrackName());
            }

            int position = this.audioService.getPosition();
            // -1 from getPosition means no position is known.
            if (position != -1) {
               this.setCurrentTimeText(TimeFormat.format(position));
            } else {
               this.setCurrentTimeText("0:00");
            }

            if (this.audioService.isPlaying() && this.currentTimeView != null) {
               this.currentTimeView.postDelayed(this.positionUpdater, 1000L);
            }
         } else {
            this.setCurrentTimeText("0:00");
         }

         // Play and pause buttons follow the service's real playing state.
         this.updatePlayButtons(this.audioService.isPlaying());
      }

   }

   /**
    * The manager receives the list through its static setter and writes it to
    * Radio36405_playlist.json; the result returns as a PLAYLIST_SAVED or ERROR broadcast.
    */
   final void savePlaylist() {
      Intent intent = new Intent("com.mivorio.dev245803.app278250.Radio36405.PlaylistManager.action.SAVE", null, this, Radio36405_PlaylistManager.class);
      intent.putExtra("com.mivorio.dev245803.app278250.PlaylistManager.extra.FILENAME", "Radio36405_playlist.json");
      Radio36405_PlaylistManager.setCurrentPlaylist(this.playlist);
      this.startService(intent);
   }

   void stopPositionTimer() {
      if (this.progressTracker != null) {
         this.progressTracker.stop();
      }

   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
   }

   /**
    * Tracking runs before super, which may finish the activity.
    */
   @Override
   public void onBackPressed() {
      AnalyticsTracker.trackBack(this);
      super.onBackPressed();
   }

   /**
    * Play, pause and stop go to the service as intents; previous and next go to the service only
    * when it holds this list, else they just move this list's cursor and redraw. Shuffle toggles,
    * and repeat cycles OFF, ONE_TRACK, ALL_TRACKS, OFF.
    */
   @Override
   public void onClick(View v) {
      if (v != null) {
         int id = v.getId();
         if (id == R.id.play) {
            if (this.audioService != null) {
               this.audioService.setPlaylist(this.playlist);
               this.audioService.reset();
               Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
               // Without a playlist play starts at index 0, otherwise at the list's current index.
               int trackIndex = 0;
               if (this.playlist != null) {
                  trackIndex = this.playlist.getCurrentIndex();
               }

               intent.putExtra("com.mivorio.dev245803.app278250.extra.TRACK_INDEX", trackIndex);
               // Same player type value that onStart puts on its bind intent.
               intent.putExtra("com.mivorio.dev245803.app278250.extra.PLAYER_TYPE", 3);
               this.startService(intent);
            }
         } else if (id == R.id.pause) {
            if (this.audioService != null) {
               this.startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
            }
         } else if (id == R.id.stop) {
            if (this.audioService != null) {
               this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
            }
         } else if (id == R.id.prev) {
            // isPlaylistPlaying also proves audioService is non-null here.
            if (this.isPlaylistPlaying()) {
               this.startService(new Intent(this.audioService.getRewindAction(), null, this, this.audioService.getClass()));
            } else if (this.playlist != null) {
               // The list only moves its cursor; the adapter is told so the highlighted row
               // changes.
               this.playlist.previous();
               BaseAdapter adapter = (BaseAdapter)this.getListAdapter();
               if (adapter != null) {
                  adapter.notifyDataSetChanged();
               }
            } else {
               Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
         } else if (id == R.id.next) {
            if (this.isPlaylistPlaying()) {
               this.startService(new Intent(this.audioService.getSkipAction(), null, this, this.audioService.getClass()));
            } else if (this.playlist != null) {
               this.playlist.advance(AdvanceReason.MANUAL);
               BaseAdapter adapter = (BaseAdapter)this.getListAdapter();
               if (adapter != null) {
                  adapter.notifyDataSetChanged();
               }
            } else {
               Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
         } else {
            RepeatMode newMode;
            // Toast texts for shuffle are fixed English strings, unlike the repeat ones.
            if (id == R.id.indicator_shuffle_box) {
               ShuffleMode mode = this.getShuffleMode();
               if (mode == ShuffleMode.SEQUENTIAL) {
                  this.setShuffleMode(ShuffleMode.SHUFFLE, "Shuffle is on.");
               } else {
                  this.setShuffleMode(ShuffleMode.SEQUENTIAL, "Shuffle is off.");
               }
            } else if (id == R.id.indicator_repeat_box) {
               // Without a playlist repeat reads as OFF, so a tap selects ONE_TRACK.
               newMode = this.playlist != null ? this.playlist.getRepeatMode() : RepeatMode.OFF;
               switch(newMode) {
                  case OFF:
                     this.setRepeatMode(RepeatMode.ONE_TRACK, this.getString(R.string.repeating_current_song));
                     break;
                  case ONE_TRACK:
                     this.setRepeatMode(RepeatMode.ALL_TRACKS, this.getString(R.string.repeating_all_songs));
                     break;
                  case ALL_TRACKS:
                     this.setRepeatMode(RepeatMode.OFF, this.getString(R.string.repeat_is_off));
                     break;
                  default:
                     break;
               }
            }
         }
      }

   }

   /**
    * Menu item ids are row positions and group ids pick the action, as built in
    * onCreateContextMenu; groups 11 to 19 cover cache and playback actions. Known groups return
    * true even when a flag blocks the action.
    */
   @Override
   public boolean onContextItemSelected(android.view.MenuItem item) {
      boolean handled;
      int itemId = item.getItemId();
      // An id of -1 is not a row, so the item goes to super.
      if (itemId != -1) {
         // Example: with offset 0, a long press on the fifth row gives id 4 and track index 4.
         int trackIndex = this.listOffset + itemId;
         switch(item.getGroupId()) {
            // The flags are checked again here as well as when the menu is built.
            case 1:
               if (this.ringtoneAllowed) {
                  this.setAsRingtoneOrSound(trackIndex, RingtoneManager.TYPE_RINGTONE);
               }
               break;
            case 2:
               if (this.notificationAllowed) {
                  this.setAsRingtoneOrSound(trackIndex, RingtoneManager.TYPE_NOTIFICATION);
               }
               break;
            case 3:
               if (this.alarmAllowed) {
                  this.setAsRingtoneOrSound(trackIndex, RingtoneManager.TYPE_ALARM);
               }
               break;
            case 4:
               if (this.shareAllowed) {
                  Intent intent = null;
                  if (this.playlist != null) {
                     AudioItem audioItem = this.playlist.getItem(trackIndex);
                     if (audioItem != null) {
                        String trackLabel = this.formatTrackLabel(audioItem);
                        // The label is wrapped in listening_to, so this fallback to the app label
                        // is reached only if that formatting yields nothing.
                        if (trackLabel.length() == 0) {
                           trackLabel = this.getString(R.string.listening_to, new Object[]{ActionBarHelper.getLabel(this, this.themeId)});
                        }

                        Intent myShareIntent = new Intent("android.intent.action.SEND");
                        myShareIntent.setType("text/plain");
                        myShareIntent.putExtra("android.intent.extra.TEXT", trackLabel);
                        intent = myShareIntent;
                     } else {
                        Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                     }
                  } else {
                     Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                  }

                  if (intent != null) {
                     this.startActivity(intent);
                  }
               }
               break;
            case 6:
               if (this.playlist != null) {
                  AudioItem audioItem = this.playlist.getItem(trackIndex);
                  if (audioItem != null) {
                     // Showing the progress dialog starts the info fetch in onPrepareDialog for
                     // pendingTrackInfoItem.
                     this.pendingTrackInfoItem = audioItem;
                     this.showDialog(DIALOG_PROGRESS);
                  }
               }
               break;
            case 11:
               if (this.playlist != null) {
                  AudioItem audioItem = this.playlist.getItem(trackIndex);
                  // Only cacheable, non-live items are downloaded. A bound cache service is called
                  // directly, its third argument matching the AUTOPLAY extra; otherwise the cache
                  // service is started with a DOWNLOAD intent.
                  if (audioItem != null && audioItem.isCacheable() && !audioItem.getSource().isLive()) {
                     if (this.audioCacheService != null) {
                        this.audioCacheService.download(audioItem.getUri(), false, true);
                        // break skips the intent fallback once the bound service has taken the
                        // request.
                        break;
                     }

                     Intent intent = new Intent("com.mivorio.dev245803.app278250.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                     intent.putExtra("com.mivorio.dev245803.app278250.extra.FROM_URI", audioItem.getUri());
                     intent.putExtra("com.mivorio.dev245803.app278250.extra.AUTOPLAY", true);
                     this.startService(intent);
                  }
               }
               break;
            // Same as group 11 but without auto play.
            case 12:
               if (this.playlist != null) {
                  AudioItem audioItem = this.playlist.getItem(trackIndex);
                  if (audioItem != null && audioItem.isCacheable() && !audioItem.getSource().isLive()) {
                     if (this.audioCacheService != null) {
                        this.audioCacheService.download(audioItem.getUri(), false, false);
                        break;
                     }

                     Intent intent = new Intent("com.mivorio.dev245803.app278250.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                     intent.putExtra("com.mivorio.dev245803.app278250.extra.FROM_URI", audioItem.getUri());
                     intent.putExtra("com.mivorio.dev245803.app278250.extra.AUTOPLAY", false);
                     this.startService(intent);
                  }
               }
               break;
            case 13:
               // Cancelling needs the bound cache service; there is no intent fallback.
               if (this.playlist != null && this.audioCacheService != null) {
                  AudioItem audioItem = this.playlist.getItem(trackIndex);
                  if (audioItem != null) {
                     this.audioCacheService.cancelDownload(audioItem.getUri());
                  }
               }
               break;
            // Groups 14 and 15 both play the chosen row.
            case 14:
               this.playTrack(trackIndex);
               break;
            case 15:
               this.playTrack(trackIndex);
               break;
            case 16:
               // Pause is sent only when the row is the current track of the list the service
               // holds.
               if (this.audioService != null && this.playlist != null && this.playlist.isSameAs(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(trackIndex)) {
                  this.audioService.reset();
                  this.audioService.setAutoPlay(false);
                  this.startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
               }
               break;
            case 17:
               if (this.audioService != null && this.playlist != null && this.playlist.isSameAs(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(trackIndex)) {
                  this.audioService.reset();
                  this.audioService.setAutoPlay(false);
                  this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
               }
               break;
            // Clears the saved progress of the row's URI. If the row is the service's current
            // track the service is also reset and its pending work cleared; the list redraws only
            // when something changed.
            case 18:
               if (this.audioService != null && this.playlist != null) {
                  boolean changed;
                  if (this.playlist.isSameAs(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(trackIndex)) {
                     this.audioService.reset();
                     this.audioService.setAutoPlay(false);
                     this.audioService.clearPending();
                     if (this.audioCacheService != null) {
                        this.audioCacheService.setProgress(this.playlist.getUri(trackIndex), 0);
                     }

                     changed = true;
                  } else if (this.audioCacheService != null) {
                     // Without the cache service nothing changes, so no redraw happens.
                     this.audioCacheService.setProgress(this.playlist.getUri(trackIndex), 0);
                     changed = true;
                  } else {
                     changed = false;
                  }

                  if (changed) {
                     BaseAdapter adapter = (BaseAdapter)this.getListAdapter();
                     if (adapter != null) {
                        adapter.notifyDataSetChanged();
                     }
                  }
               }
               break;
            // A bound cache service deletes directly; otherwise a DELETE intent starts the
            // service.
            case 19:
               if (this.playlist != null) {
                  AudioItem audioItem = this.playlist.getItem(trackIndex);
                  if (audioItem != null) {
                     if (this.audioCacheService != null) {
                        this.audioCacheService.deleteCached(audioItem.getUri());
                        break;
                     }

                     Intent intent = new Intent("com.mivorio.dev245803.app278250.AudioCache.action.DELETE", null, this.getApplicationContext(), AudioCacheService.class);
                     intent.putExtra("com.mivorio.dev245803.app278250.extra.FROM_URI", audioItem.getUri());
                     this.startService(intent);
                  }
               }
               break;
            default:
               return super.onContextItemSelected(item);
         }

         handled = true;
      } else {
         handled = super.onContextItemSelected(item);
      }

      return handled;
   }

   /**
    * Fills the player controls stub, wires the buttons, themes the action bar, restores saved
    * dialog and status fields, then either builds the playlist from resources or asks the manager
    * to load it, and finally records the display rotation.
    */
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.audio_list);
      ViewStub playerStub = (ViewStub)this.findViewById(R.id.music_controls);
      if (playerStub != null) {
         playerStub.setLayoutResource(R.layout.radio_controls);
         // NO_ID keeps the ids from the inflated layout, so findViewById(R.id.play) and the others
         // still find the controls.
         playerStub.setInflatedId(View.NO_ID);
         View playerView = playerStub.inflate();
         if (playerView == null) {
            playerStub.setVisibility(View.GONE);
         } else {
            TextView trackTitle = (TextView)playerView.findViewById(R.id.track_title);
            if (trackTitle != null) {
               try {
                  // ColorParser throws IllegalArgumentException on bad input; the catch keeps the
                  // layout's text colour.
                  trackTitle.setTextColor(ColorParser.parse("#bebebe"));
               } catch (IllegalArgumentException ie) {
                  // Keep the default text colour.
               }
            }
         }
      }

      if (this.playButton == null) {
         this.playButton = (ImageButton)this.findViewById(R.id.play);
      }

      if (this.playButton != null) {
         this.playButton.setOnClickListener(this);
      }

      if (this.pauseButton == null) {
         this.pauseButton = (ImageButton)this.findViewById(R.id.pause);
      }

      if (this.pauseButton != null) {
         this.pauseButton.setOnClickListener(this);
      }

      if (this.stopButton == null) {
         this.stopButton = (ImageButton)this.findViewById(R.id.stop);
      }

      if (this.stopButton != null) {
         this.stopButton.setOnClickListener(this);
      }

      if (this.themeId == -1) {
         this.themeId = ActionBarHelper.getThemeId(this);
      }

      ActionBar actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         ActionBarHelper.setHomeUp(actionBar, false, themeHelper.shouldUseHomeAsUp(this, "list"));
         ActionBarHelper.applyTheme(actionBar, this.themeId);
      }

      ListView lv = this.getListView();
      // Registering the list is what makes onCreateContextMenu run on long press.
      this.registerForContextMenu(lv);
      this.backgroundImage = (ImageView)this.findViewById(R.id.background_image);
      if (this.backgroundImage != null) {
         ImageLoader.load(this.backgroundImage, this.getResources(), R.drawable.radio36405_background_image);
      }

      View bgFrosting = this.findViewById(R.id.background_frosting);
      if (bgFrosting != null) {
         bgFrosting.setBackgroundColor(2134061875);
      }

      boolean hasGettingTrackInfo = false;
      // Restored before the playlist decision below, because the load's age limit depends on
      // whether a track info dialog was open or being fetched.
      if (savedInstanceState != null) {
         this.showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
         this.pendingTrackInfoItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
         if (this.pendingTrackInfoItem != null) {
            hasGettingTrackInfo = true;
         }

         this.trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
         this.trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
         this.trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
         this.trackInfoYear = savedInstanceState.getString("TrackInfoYear");
         this.trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
         this.trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
         this.trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
         this.statusText = savedInstanceState.getString("StatusText");
         if (this.statusText != null) {
            this.setTrackTitle(this.statusText);
         }

         // Refresh spinner and menu flags come back from the bundle; a busy manager on a fresh
         // start recomputes them below.
         this.progressVisible = savedInstanceState.getBoolean("StartProgressWhenActionReady");
         this.refreshNeeded = savedInstanceState.getBoolean("NeedRefreshAction");
         this.playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
      }

      this.restoreSelectionPending = false;
      // When the manager is idle: an expandable list is loaded from the JSON file, and a plain
      // list is built from the four resource arrays and shown at once.
      if (!Radio36405_PlaylistManager.isLoadingOrExpanding(this)) {
         this.playlistExpandable = Playlist.needsExpansion(this, R.array.Radio36405_track_types, R.array.Radio36405_track_files);
         if (this.playlistExpandable) {
            this.refreshNeeded = true;
            // A day is the normal age limit; with dialog state to restore the limit is 0.
            long maxAge = DateUtils.DAY_IN_MILLIS;
            if (this.showingTrackInfo || hasGettingTrackInfo) {
               maxAge = 0L;
            }

            this.loadPlaylist(maxAge);
         } else {
            this.playlist = (new PlaylistBuilder(this)).setName("Radio36405/radio_playlist_278250_245803_36405").setResources(this, R.array.Radio36405_track_files, R.array.Radio36405_track_titles, R.array.Radio36405_track_descriptions, R.array.Radio36405_track_types).setSource(PlaylistSource.AUTOMATIC).setMode(this.getShuffleMode()).setRepeat(RepeatMode.OFF).setOwner(this.getClass().getName()).build();
            this.updatePlaylistView(lv);
         }
      } else {
         // The manager is busy and will answer by broadcast; only a fresh start recomputes the
         // flags, since a restart got them from the bundle.
         if (savedInstanceState == null) {
            this.playlistExpandable = Playlist.needsExpansion(this, R.array.Radio36405_track_types, R.array.Radio36405_track_files);
            this.refreshNeeded = this.playlistExpandable;
         }

         // An expansion in progress shows the refresh spinner.
         if (Radio36405_PlaylistManager.isExpanding(this)) {
            this.showRefreshProgress();
         }
      }

      // Volume keys on this screen change the music stream.
      this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
      AnalyticsTracker.trackCreate(this);
      AdHelper.setup(this);
      // "window" is Context.WINDOW_SERVICE.
      WindowManager wm = (WindowManager)this.getSystemService("window");
      final Display display = wm.getDefaultDisplay();
      if (display != null) {
         this.displayRotation = display.getRotation();
      }

   }

   /**
    * Each entry uses the row position as its id and the group as its action, which
    * onContextItemSelected decodes; nothing is added for an invalid index.
    */
   @Override
   public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
      super.onCreateContextMenu(menu, v, menuInfo);
      AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
      // The cast relies on the list being the only view registered for context menus.
      int trackIndex = info.position + this.listOffset;
      if (this.playlist != null && this.playlist.isValidIndex(trackIndex)) {
         AudioItem audioItem = this.playlist.getItem(trackIndex);
         // Track info is offered only when the item exists; otherwise a generic header is used.
         if (audioItem != null) {
            menu.setHeaderTitle(audioItem.getTitle());
            menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
         } else {
            menu.setHeaderTitle(R.string.audio_context_menu_title);
         }

         // The ringtone entry also needs telephony, matching the check in setAsRingtoneOrSound.
         if (this.ringtoneAllowed && this.hasTelephony()) {
            menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
         }

         if (this.notificationAllowed) {
            menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
         }

         if (this.alarmAllowed) {
            menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
         }

         if (this.shareAllowed) {
            menu.add(4, info.position, 0, R.string.audio_context_menu_share);
         }
      }

   }

   /**
    * Managed dialogs are created once per id and reused; their content is filled in
    * onPrepareDialog each time they are shown.
    */
   @Override
   protected Dialog onCreateDialog(int id) {
      Dialog dialog = null;
      switch(id) {
         case 0:
            dialog = DialogFactory.create(this);
            break;
         // A switch matches by value, so the default placed before later cases does not catch
         // them.
         default:
            dialog = super.onCreateDialog(id);
            break;
         // The inflated view is kept in trackInfoView so onPrepareDialog and onSaveInstanceState
         // can reach its fields.
         case DIALOG_TRACK_INFO:
            this.trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
            dialog = (new AlertDialog.Builder(this)).setTitle(R.string.track_info_dialog_title).setView(this.trackInfoView).setPositiveButton(android.R.string.ok, new ClickFlagListenerAlt(this)).setOnCancelListener(new CancelFlagListenerAlt(this)).create();
            break;
         // The progress dialog is indeterminate; its cancel listener is the place to stop the
         // running fetch.
         case DIALOG_PROGRESS:
            dialog = new ProgressDialog(this);
            ((ProgressDialog)dialog).setMessage(this.getString(R.string.getting_track_info));
            ((ProgressDialog)dialog).setIndeterminate(true);
            ((ProgressDialog)dialog).setOnCancelListener(new TaskCancelListenerAlt(this));
      }

      return dialog;
   }

   /**
    * Inflates the radio menu and then the default menu. Share is removed unless the provider is
    * enabled. The refresh item stays only when refreshNeeded, and is remembered so the spinner can
    * be attached; a spinner requested earlier is applied now.
    */
   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      MenuInflater inflater = this.getSupportMenuInflater();
      inflater.inflate(R.menu.radio_list_options_menu, menu);
      if (this.shareProviderEnabled) {
         MenuItem menuItem = menu.findItem(R.id.share);
         if (menuItem != null) {
            ShareActionProvider share_provider = (ShareActionProvider)menuItem.getActionProvider();
            share_provider.setShareHistoryFileName("share_history.xml");
            share_provider.setShareIntent(this.createShareIntent());
         }
      } else {
         menu.removeItem(R.id.share);
      }

      inflater.inflate(R.menu.default_options_menu, menu);
      // Without this reference showRefreshProgress can only set the flag.
      if (this.refreshNeeded) {
         this.refreshMenuItem = menu.findItem(R.id.refresh);
         if (this.progressVisible) {
            this.showRefreshProgress();
         }
      } else {
         this.refreshMenuItem = null;
         menu.removeItem(R.id.refresh);
      }

      return super.onCreateOptionsMenu(menu);
   }

   /**
    * Cancels the running fetch and drops the service and background image references; the
    * background's drawables are cleared so the bitmap can be released.
    */
   @Override
   protected void onDestroy() {
      AnalyticsTracker.trackDestroy(this);
      super.onDestroy();
      if (this.pendingInfoTask != null) {
         this.pendingInfoTask.cancel(true);
         this.pendingInfoTask = null;
      }

      this.pendingTrackInfoItem = null;
      this.audioService = null;
      if (this.backgroundImage != null) {
         this.backgroundImage.setImageDrawable(null);
         this.backgroundImage.setBackgroundDrawable(null);
         this.backgroundImage = null;
      }

   }

   @Override
   protected void onListItemClick(ListView l, View v, int position, long id) {
      // Example: offset 0 and row 4 play track 4; a negative index is ignored.
      int trackIndex = this.listOffset + position;
      if (trackIndex >= 0) {
         this.playTrack(trackIndex);
      }

      super.onListItemClick(l, v, position, id);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      boolean handled = false;
      switch(item.getItemId()) {
         case R.id.stop:
            if (this.audioService != null) {
               this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
            }

            handled = true;
            break;
         // The scroll position is saved before expanding, so updatePlaylistView can restore it
         // once the new list arrives.
         case R.id.refresh:
            this.savePlaybackState();
            this.expandPlaylist();
            handled = true;
            break;
         case R.id.share:
            this.startActivity(this.createShareIntent());
            handled = true;
            break;
         // Shuffle items leave handled false.
         case R.id.shuffle_mode_on:
            this.setShuffleMode(ShuffleMode.SHUFFLE, null);
            break;
         case R.id.shuffle_mode_off:
            this.setShuffleMode(ShuffleMode.SEQUENTIAL, null);
            break;
         // Repeat changes need a playlist; without one the item falls through to the home handler.
         case R.id.repeat_mode_off:
            if (this.playlist != null) {
               this.setRepeatMode(RepeatMode.OFF, null);
               handled = true;
            }
            break;
         case R.id.repeat_mode_single:
            if (this.playlist != null) {
               this.setRepeatMode(RepeatMode.ONE_TRACK, null);
               handled = true;
            }
            break;
         case R.id.repeat_mode_all:
            if (this.playlist != null) {
               this.setRepeatMode(RepeatMode.ALL_TRACKS, null);
               handled = true;
            }
            break;
         // Only a toast is shown for this item.
         case R.id.goto_current_track:
            Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
            handled = true;
            break;
         default:
            break;
      }

      // Unhandled items try the home button helper, then super.
      if (!handled) {
         handled = ActionBarHelper.handleHomeItem(this, item) || super.onOptionsItemSelected(item);
      }

      return handled;
   }

   @Override
   protected void onPause() {
      AnalyticsTracker.pause();
      AnalyticsTracker.trackPause(this);
      super.onPause();
      // The scroll position is saved on every pause, so any later updatePlaylistView can restore
      // it.
      this.savePlaybackState();
      // Paired with onRetainNonConfigurationInstance, which sets it.
      this.configRetained = false;
   }

   /**
    * For the info dialog, each of artist, album, year, shoutcast and description shows its
    * heading, rule and text only when the value is non-empty. For the progress dialog, the fetch
    * for pendingTrackInfoItem starts here.
    */
   @Override
   protected void onPrepareDialog(int id, Dialog dialog) {
      super.onPrepareDialog(id, dialog);
      if (id == DIALOG_TRACK_INFO) {
         // The fields are filled only while the dialog is flagged as showing and its view exists.
         if (this.showingTrackInfo && this.trackInfoView != null) {
            TextView textView = (TextView)this.trackInfoView.findViewById(R.id.title_text);
            if (textView != null) {
               // An empty title shows the track_has_no_title text instead of hiding the row.
               if (this.trackInfoTitle != null && this.trackInfoTitle.length() > 0) {
                  textView.setText(this.trackInfoTitle);
               } else {
                  textView.setText(this.getString(R.string.track_has_no_title));
               }
            }

            View heading = this.trackInfoView.findViewById(R.id.artist_heading);
            View line = this.trackInfoView.findViewById(R.id.artist_line);
            textView = (TextView)this.trackInfoView.findViewById(R.id.artist_text);
            if (this.trackInfoArtist != null && this.trackInfoArtist.length() > 0) {
               if (heading != null) {
                  heading.setVisibility(View.VISIBLE);
               }

               if (line != null) {
                  line.setVisibility(View.VISIBLE);
               }

               if (textView != null) {
                  textView.setText(this.trackInfoArtist);
                  textView.setVisibility(View.VISIBLE);
               }
            } else {
               if (heading != null) {
                  heading.setVisibility(View.GONE);
               }

               if (line != null) {
                  line.setVisibility(View.GONE);
               }

               if (textView != null) {
                  textView.setVisibility(View.GONE);
               }
            }

            heading = this.trackInfoView.findViewById(R.id.album_heading);
            line = this.trackInfoView.findViewById(R.id.album_line);
            textView = (TextView)this.trackInfoView.findViewById(R.id.album_text);
            if (this.trackInfoAlbum != null && this.trackInfoAlbum.length() > 0) {
               if (heading != null) {
                  heading.setVisibility(View.VISIBLE);
               }

               if (line != null) {
                  line.setVisibility(View.VISIBLE);
               }

               if (textView != null) {
                  textView.setText(this.trackInfoAlbum);
                  textView.setVisibility(View.VISIBLE);
               }
            } else {
               if (heading != null) {
                  heading.setVisibility(View.GONE);
               }

               if (line != null) {
                  line.setVisibility(View.GONE);
               }

               if (textView != null) {
                  textView.setVisibility(View.GONE);
               }
            }

            heading = this.trackInfoView.findViewById(R.id.year_heading);
            line = this.trackInfoView.findViewById(R.id.year_line);
            textView = (TextView)this.trackInfoView.findViewById(R.id.year_text);
            if (this.trackInfoYear != null && this.trackInfoYear.length() > 0) {
               if (heading != null) {
                  heading.setVisibility(View.VISIBLE);
               }

               if (line != null) {
                  line.setVisibility(View.VISIBLE);
               }

               if (textView != null) {
                  textView.setText(this.trackInfoYear);
                  textView.setVisibility(View.VISIBLE);
               }
            } else {
               if (heading != null) {
                  heading.setVisibility(View.GONE);
               }

               if (line != null) {
                  line.setVisibility(View.GONE);
               }

               if (textView != null) {
                  textView.setVisibility(View.GONE);
               }
            }

            heading = this.trackInfoView.findViewById(R.id.shoutcast_heading);
            line = this.trackInfoView.findViewById(R.id.shoutcast_line);
            textView = (TextView)this.trackInfoView.findViewById(R.id.shoutcast_text);
            if (this.trackInfoShoutcast != null && this.trackInfoShoutcast.length() > 0) {
               if (heading != null) {
                  heading.setVisibility(View.VISIBLE);
               }

               if (line != null) {
                  line.setVisibility(View.VISIBLE);
               }

               if (textView != null) {
                  textView.setText(this.trackInfoShoutcast);
                  textView.setVisibility(View.VISIBLE);
               }
            } else {
               if (heading != null) {
                  heading.setVisibility(View.GONE);
               }

               if (line != null) {
                  line.setVisibility(View.GONE);
               }

               if (textView != null) {
                  textView.setVisibility(View.GONE);
               }
            }

            heading = this.trackInfoView.findViewById(R.id.description_heading);
            line = this.trackInfoView.findViewById(R.id.description_line);
            textView = (TextView)this.trackInfoView.findViewById(R.id.description_text);
            if (this.trackInfoDescription != null && this.trackInfoDescription.length() > 0) {
               if (heading != null) {
                  heading.setVisibility(View.VISIBLE);
               }

               if (line != null) {
                  line.setVisibility(View.VISIBLE);
               }

               if (textView != null) {
                  textView.setText(this.trackInfoDescription);
                  textView.setVisibility(View.VISIBLE);
                  ScrollView scroller = (ScrollView)this.trackInfoView.findViewById(R.id.scrollview);
                  if (scroller != null) {
                     // Posted so the saved scroll is applied after the text has been laid out.
                     scroller.post(new ScrollRestoreTaskAlt(this, scroller));
                  }
               }
            } else {
               if (heading != null) {
                  heading.setVisibility(View.GONE);
               }

               if (line != null) {
                  line.setVisibility(View.GONE);
               }

               if (textView != null) {
                  textView.setVisibility(View.GONE);
               }
            }
         }
      } else if (id == DIALOG_PROGRESS) {
         // A live item is fetched remotely by URI; an asset item is read through a file
         // descriptor; any other item has its metadata read from the URI. The task is stored so
         // onDestroy can cancel it.
         AudioItem item = this.pendingTrackInfoItem;
         if (item != null) {
            if (item.getSource().isLive()) {
               this.pendingTrackInfoItem = item;
               RadioStatusCallback statusTaskCallback = new RadioStatusCallback(this, item);
               RemoteInfoTask task = new RemoteInfoTask(statusTaskCallback);
               this.pendingInfoTask = task;
               task.execute(new String[]{item.getUri()});
            } else {
               this.pendingTrackInfoItem = item;
               RadioTrackInfoCallbackAlt trackInfoTaskCallback = new RadioTrackInfoCallbackAlt(this, item);
               if (item.isAsset()) {
                  AssetInfoTask task = new AssetInfoTask(trackInfoTaskCallback);
                  this.pendingInfoTask = task;

                  try {
                     String filename = item.getUri();
                     String path = this.playlist.getFolder();
                     // Example: folder "radio" and URI "a.mp3" give "radio/a.mp3"; an empty or
                     // null folder uses "a.mp3" alone.
                     if (path != null && !"".equals(path)) {
                        path = path + "/" + filename;
                     } else {
                        path = filename;
                     }

                     // openFd needs the playlist to be non-null, since its folder is read above.
                     AssetFileDescriptor afd = this.getAssets().openFd(path);
                     task.execute(new AssetFileDescriptor[]{afd});
                  } catch (IOException ioe) {
                     ioe.printStackTrace();
                     // On a failed open both pending fields are cleared so a recreated activity
                     // does not retry, and RadioTrackInfoTaskAlt is posted to run after this
                     // method returns.
                     this.pendingInfoTask = null;
                     this.pendingTrackInfoItem = null;
                     if (this.handler != null) {
                        this.handler.post(new RadioTrackInfoTaskAlt(this, item));
                     }
                  }
               } else {
                  MetadataTask task = new MetadataTask(trackInfoTaskCallback);
                  this.pendingInfoTask = task;
                  task.execute(new String[]{item.getUri()});
               }
            }
         } else if (this.handler != null) {
            // With no pending item an error toast is posted instead.
            this.handler.post(new TrackInfoErrorToastAlt(this));
         }
      }

   }

   @Override
   public boolean onPrepareOptionsMenu(Menu menu) {
      return super.onPrepareOptionsMenu(menu);
   }

   /**
    * Only expandable playlists are refreshed: an EXPANDED status triggers a new expansion, a SAVED
    * status a load with a one day age limit, and any other status does nothing.
    */
   @Override
   protected void onRestart() {
      super.onRestart();
      if (this.playlistExpandable) {
         AnalyticsTracker.trackRestart();
         PlaylistStatus status = Radio36405_PlaylistManager.readStatus(this);
         if (status == PlaylistStatus.EXPANDED) {
            this.expandPlaylist();
         } else if (status == PlaylistStatus.SAVED) {
            long maxAge = DateUtils.DAY_IN_MILLIS;
            this.loadPlaylist(maxAge);
         }
      }

   }

   @Override
   protected void onRestoreInstanceState(Bundle savedInstanceState) {
      super.onRestoreInstanceState(savedInstanceState);
      // Applied later in onResume, once the list exists.
      this.listState = savedInstanceState.getParcelable("listState");
   }

   @Override
   protected void onResume() {
      super.onResume();
      if (this.listState != null) {
         this.getListView().onRestoreInstanceState(this.listState);
         this.listState = null;
      }

      AnalyticsTracker.trackResume(this);
   }

   /**
    * Marks that a configuration change is under way; onPause resets the flag.
    */
   @Override
   public Object onRetainNonConfigurationInstance() {
      this.configRetained = true;
      return super.onRetainNonConfigurationInstance();
   }

   /**
    * Keys match those read in onCreate and onRestoreInstanceState.
    */
   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // The list state is also kept in the field, so onResume would reapply it if the activity
      // resumes without being recreated.
      this.listState = this.getListView().onSaveInstanceState();
      outState.putParcelable("listState", this.listState);
      if (this.pendingTrackInfoItem != null) {
         outState.putParcelable("GettingTrackInfo", this.pendingTrackInfoItem);
      }

      outState.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
      // The dialog scroll is captured only while the dialog is showing; otherwise no scroll value
      // is written.
      if (this.showingTrackInfo && this.trackInfoView != null) {
         View trackScrollView = this.trackInfoView.findViewById(R.id.scrollview);
         if (trackScrollView != null) {
            this.trackInfoScrollY = trackScrollView.getScrollY();
            outState.putInt("TrackInfoScrollY", this.trackInfoScrollY);
         }
      }

      outState.putString("TrackInfoTitle", this.trackInfoTitle);
      outState.putString("TrackInfoAlbum", this.trackInfoAlbum);
      outState.putString("TrackInfoArtist", this.trackInfoArtist);
      outState.putString("TrackInfoYear", this.trackInfoYear);
      outState.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
      outState.putString("TrackInfoDescription", this.trackInfoDescription);
      outState.putBoolean("StartProgressWhenActionReady", this.progressVisible);
      outState.putBoolean("NeedRefreshAction", this.refreshNeeded);
      outState.putBoolean("PlaylistIsExpandable", this.playlistExpandable);
      outState.putString("StatusText", this.statusText);
   }

   /**
    * Binds the cache service once per start, binds the audio service unless bound or already
    * requested, registers each receiver only when none is held, and refreshes the controls from
    * any service still connected.
    */
   @Override
   protected void onStart() {
      super.onStart();
      AnalyticsTracker.trackStart(this);
      ActionBarHelper.applyTheme(this.getSupportActionBar(), this.themeId);
      this.playerType = PodcastPreferences.getPlayerType(this);
      // bindService returns whether the bind succeeded; onStop unbinds only then.
      if (!this.cacheBindRequested) {
         this.cacheBindRequested = this.bindService(new Intent(this, AudioCacheService.class), this.cacheConnection, Context.BIND_AUTO_CREATE);
      }

      if (!this.serviceBound && !this.serviceBindRequested) {
         this.serviceBindRequested = true;
         // The START action and player type go to the service through the bind intent.
         Intent intent = new Intent("com.mivorio.dev245803.app278250.audio.action.START", null, this, AudioService.class);
         intent.putExtra("com.mivorio.dev245803.app278250.extra.PLAYER_TYPE", 3);
         this.bindService(intent, this.audioConnection, Context.BIND_AUTO_CREATE);
      }

      // Registering only when the field is null keeps a second start from registering the same
      // receiver twice; onStop nulls the fields after unregistering.
      if (this.audioServiceReceiver == null) {
         IntentFilter filter = new IntentFilter("com.mivorio.dev245803.app278250.broadcast.STATE_CHANGED");
         filter.addAction("com.mivorio.dev245803.app278250.broadcast.NOW_PLAYING_TEXT_CHANGED");
         filter.addAction("com.mivorio.dev245803.app278250.broadcast.POSITION_CHANGED");
         filter.addAction("com.mivorio.dev245803.app278250.broadcast.TRACK_CHANGED");
         filter.addAction("com.mivorio.dev245803.app278250.broadcast.ERROR");
         // The DEFAULT category is added to each filter.
         filter.addCategory("android.intent.category.DEFAULT");
         this.audioServiceReceiver = new AudioServiceReceiver(this);
         if (this.audioServiceReceiver != null) {
            this.registerReceiver(this.audioServiceReceiver, filter);
         }
      }

      if (this.setRingtoneReceiver == null) {
         IntentFilter filter = new IntentFilter("com.mivorio.dev245803.app278250.SetRingtoneService.RINGTONE_SET");
         filter.addAction("com.mivorio.dev245803.app278250.SetRingtoneService.ERROR");
         filter.addCategory("android.intent.category.DEFAULT");
         this.setRingtoneReceiver = new SetRingtoneReceiver(this);
         if (this.setRingtoneReceiver != null) {
            this.registerReceiver(this.setRingtoneReceiver, filter);
         }
      }

      if (this.playlistManagerReceiver == null) {
         IntentFilter filter = new IntentFilter("com.mivorio.dev245803.app278250.Radio36405.PlaylistManager.broadcast.PLAYLIST_LOADED");
         filter.addAction("com.mivorio.dev245803.app278250.Radio36405.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
         filter.addAction("com.mivorio.dev245803.app278250.Radio36405.PlaylistManager.broadcast.PLAYLIST_SAVED");
         filter.addAction("com.mivorio.dev245803.app278250.Radio36405.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
         filter.addAction("com.mivorio.dev245803.app278250.Radio36405.PlaylistManager.broadcast.ERROR");
         filter.addCategory("android.intent.category.DEFAULT");
         this.playlistManagerReceiver = new PlaylistManagerReceiver(this);
         if (this.playlistManagerReceiver != null) {
            this.registerReceiver(this.playlistManagerReceiver, filter);
         }
      }

      this.refreshPlayerUi();
   }

   @Override
   protected void onStop() {
      super.onStop();
      // An expandable playlist is saved unless the manager is already saving or expanding.
      if (this.playlistExpandable && !Radio36405_PlaylistManager.isSavingOrExpanding(this)) {
         this.savePlaylist();
      }

      if (this.trackInfoLoader != null) {
         this.trackInfoLoader.cancel(true);
         this.trackInfoLoader = null;
      }

      if (this.cacheBindRequested) {
         this.unbindService(this.cacheConnection);
         this.cacheBindRequested = false;
      }

      // The audio service is unbound only after a completed bind, and both flags clear so the next
      // onStart binds again.
      if (this.serviceBound) {
         this.unbindService(this.audioConnection);
         this.serviceBound = false;
         this.serviceBindRequested = false;
      }

      if (this.audioServiceReceiver != null) {
         this.unregisterReceiver(this.audioServiceReceiver);
         this.audioServiceReceiver = null;
      }

      if (this.setRingtoneReceiver != null) {
         this.unregisterReceiver(this.setRingtoneReceiver);
         this.setRingtoneReceiver = null;
      }

      if (this.playlistManagerReceiver != null) {
         this.unregisterReceiver(this.playlistManagerReceiver);
         this.playlistManagerReceiver = null;
      }

      // Cached views are dropped so the next lookups use fresh views.
      this.trackTitleView = null;
      this.seekBar = null;
      // Removes any spinner, since the menu item may not survive until the next start.
      this.hideRefreshProgress();
      AnalyticsTracker.trackStop();
   }

   @Override
   protected void onUserLeaveHint() {
      // Nothing to do when the user leaves the screen.
   }

   /**
    * Starts a CacheRefreshTaskAlt while the cache service is bound, unless one is still running,
    * so the rows' cache statuses follow the cache and the player.
    */
   void refresh() {
      if (this.audioCacheService != null && (this.cacheRefreshTask == null || this.cacheRefreshTask.getStatus() == AsyncTask.Status.FINISHED)) {
         // An AsyncTask can run only once, so each refresh needs a new instance.
         this.cacheRefreshTask = new CacheRefreshTaskAlt();
         // The activity is set on the task before execute so its work can reach this screen.
         this.cacheRefreshTask.radio = this;
         this.cacheRefreshTask.execute();
      }

   }

   /**
    * The history index handed to the service is this list's current track, -1 without a list.
    */
   int getHistoryIndex() {
      return this.playlist != null ? this.playlist.getCurrentIndex() : -1;
   }

   /**
    * On connecting to a paused player the controls show play and the time label holds still.
    */
   void showPausedControls() {
      // The play button is shown because false is passed regardless of the list.
      this.updatePlayButtons(false);
      this.stopPositionTimer();
   }

   /**
    * The cache service is gone, so a cache refresh still running is cancelled.
    */
   void cancelCacheRefresh() {
      // cancel(true) may interrupt the task's background thread.
      if (this.cacheRefreshTask != null) {
         this.cacheRefreshTask.cancel(true);
         this.cacheRefreshTask = null;
      }

   }

   /**
    * Scrolls the list so that the playlist's current track is the first visible row.
    */
   void requestScroll() {
      // Needs a non-null playlist. Indexes before the offset have no row, so nothing scrolls for
      // them.
      if (this.playlist.getCurrentIndex() >= this.listOffset) {
         this.getListView().setSelection(this.playlist.getCurrentIndex() - this.listOffset);
      }

   }

   /**
    * Plays the current track again for a pending restore, then clears the request.
    */
   void restoreSelection() {
      // Needs a non-null playlist; playTrack also needs the adapter to exist.
      this.playTrack(this.playlist.getCurrentIndex());
      this.restoreSelectionPending = false;
   }

   /**
    * The info fetch is over: the task is dropped.
    */
   void clearPendingInfoTask() {
      this.pendingInfoTask = null;
   }

   /**
    * The info fetch is over: the item is dropped, so a rotation does not fetch it again.
    */
   void clearPendingTrackInfoItem() {
      this.pendingTrackInfoItem = null;
   }

   /**
    * The dialog's description is the item's link text.
    */
   void useLinkAsDescription() {
      this.trackInfoDescription = this.trackInfoLink;
   }

   /**
    * The time label is found on first use and reused afterwards; a missing view makes the call do
    * nothing.
    */
   void setCurrentTimeText(String text) {
      if (this.currentTimeView == null) {
         this.currentTimeView = (TextView)this.findViewById(R.id.time_current);
      }

      if (this.currentTimeView != null) {
         this.currentTimeView.setText(text);
      }

   }
}
