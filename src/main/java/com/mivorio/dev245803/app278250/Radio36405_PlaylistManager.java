/*
 * Processes queued load, expand and save requests for playlists on the IntentService worker
 * thread, one intent at a time, and announces every result through broadcasts whose action names
 * start with this class's own prefix. Each step stores a PlaylistStatus in the status field and in
 * this class's own preference file, which the static queries read so callers can check progress
 * without a service instance. The static currentPlaylist receives a playlist after a successful
 * load or expansion and is the input for EXPAND and SAVE, so those need an earlier load or a
 * setCurrentPlaylist call. CANCEL is intercepted in onStartCommand on the main thread, where it
 * flags the objects the worker is using.
 */
package com.mivorio.dev245803.app278250;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.format.DateUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Radio36405_PlaylistManager extends IntentService {
    /**
     * One copy for all instances and static callers; the worker sets it only after a successful
     * load or expansion and before the broadcast, and EXPAND and SAVE take their input from it.
     */
    private static Playlist currentPlaylist;

    /**
     * Current load or save task; volatile since the worker assigns it while main-thread callbacks
     * read it to cancel.
     */
    private volatile PlaylistFile playlistFile;
    /**
     * Current expansion builder, held in a field so CANCEL on the main thread can call cancel() on
     * it during build.
     */
    private volatile PlaylistBuilder playlistExpander;

    /**
     * Raised by CANCEL on the main thread; the worker tests it after a load and before an
     * expansion.
     */
    private volatile boolean cancelled = false;
    /**
     * Last status set by setStatus; onDestroy uses it to spare a running save, and error and
     * not-loaded broadcasts carry its name.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    public Radio36405_PlaylistManager() {
        // Becomes the name of the worker thread IntentService starts for onHandleIntent.
        super("Radio36405_PlaylistManager");
    }

    /**
     * Gives UNKNOWN while nothing is stored. The stored text is parsed with valueOf, so it must be
     * a PlaylistStatus constant name, as setStatus writes.
     */
    static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
        PlaylistStatus readStatus = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = contextWrapper.getSharedPreferences("com.mivorio.dev245803.app278250.Radio36405.PlaylistManager", Context.MODE_PRIVATE);
        if (prefs != null) {
            if (prefs.contains("STATUS")) {
                readStatus = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
            }
        }
        return readStatus;
    }

    /**
     * commit() is synchronous, so the status is persisted before the worker moves on or
     * broadcasts, and the static queries see it immediately.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev245803.app278250.Radio36405.PlaylistManager", Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            if (prefsEditor != null) {
                prefsEditor.putString("STATUS", status.name());
                prefsEditor.commit();
            }
        }
    }

    /**
     * Reading the persisted value means a status like EXPANDING remains visible after the service
     * has stopped, until setStatus replaces it.
     */
    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus readStatus = readStatus(contextWrapper);
        return readStatus == PlaylistStatus.LOADING || readStatus == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus readStatus = readStatus(contextWrapper);
        return readStatus == PlaylistStatus.SAVING || readStatus == PlaylistStatus.EXPANDING;
    }

    static boolean isExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus readStatus = readStatus(contextWrapper);
        return readStatus == PlaylistStatus.EXPANDING;
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Receivers learn the failure from STATUS: CANCELLED_LOADING, ERROR_LOADING,
     * CANCELLED_EXPANDING, ERROR_EXPANDING or ERROR_SAVING at the present call sites. Filename and
     * id extras appear only when non-null.
     */
    private void broadcastError(String filename, String playlistID) {
        Intent errorIntent = new Intent();
        errorIntent.setAction("com.mivorio.dev245803.app278250.Radio36405.PlaylistManager.broadcast.ERROR");
        errorIntent.addCategory(Intent.CATEGORY_DEFAULT);

        errorIntent.putExtra("com.mivorio.dev245803.app278250.PlaylistManager.extra.STATUS", status.name());
        if (filename != null) {
            errorIntent.putExtra("com.mivorio.dev245803.app278250.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistID != null) {
            errorIntent.putExtra("com.mivorio.dev245803.app278250.PlaylistManager.extra.PLAYLIST_ID", playlistID);
        }

        sendBroadcast(errorIntent);
    }

    /**
     * Returns the readPlaylist result only for a load that was neither cancelled nor failed and
     * whose age is within the limit; otherwise null, leaving status at STALE, NOT_FOUND,
     * ERROR_LOADING, or still LOADING if the task reported cancel or failure without an exception.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
        Playlist loadedPlaylist = null;

        playlistFile = new PlaylistFile();
        if (playlistFile != null) {
            try {
                // Taking the time before load keeps the read duration out of the computed age.
                long currentMillis = System.currentTimeMillis();
                playlistFile.load(this, filename);
                if (!playlistFile.isCancelled() && !playlistFile.isFailed()) {
                    long ageMillis = currentMillis - playlistFile.timestamp;
                    // Zero or a negative limit disables the age test. With a one-day limit, a file
                    // 3 hours old gives 10,800,000 ≤ 86,400,000 and is FRESH; one 30 hours old, or
                    // one stamped in the future (negative age), is STALE.
                    if (maxAgeMillis <= 0 || (ageMillis >= 0 && ageMillis <= maxAgeMillis)) {
                        loadedPlaylist = playlistFile.readPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                    else {
                        setStatus(PlaylistStatus.STALE);
                    }
                }
            }
            catch (FileNotFoundException ex) {
                // This handler precedes the IOException one because FileNotFoundException extends
                // IOException; reversing them would report ERROR_LOADING instead.
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException ex) {
                ex.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return loadedPlaylist;
    }

    /**
     * Null playlist, null or empty filename, or an IOException during save each end in
     * ERROR_SAVING and an ERROR broadcast with the filename; only a completed save broadcasts
     * PLAYLIST_SAVED.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);

            // Keeping the task in the field exposes this save to a CANCEL from onStartCommand.
            playlistFile = new PlaylistFile(playlist);
            if (playlistFile == null) {
                return;
            }
            try {
                playlistFile.save(this, filename);
                setStatus(PlaylistStatus.SAVED);

                Intent savedIntent = new Intent();
                savedIntent.setAction("com.mivorio.dev245803.app278250.Radio36405.PlaylistManager.broadcast.PLAYLIST_SAVED");
                savedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                savedIntent.putExtra("com.mivorio.dev245803.app278250.PlaylistManager.extra.FILENAME", filename);
                sendBroadcast(savedIntent);

                // This return keeps success away from the error reporting below, which all other
                // paths reach.
                return;
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // A recorded SAVING status leaves the file task untouched so a write can finish; otherwise
        // an active load or save is flagged cancelled.
        if (status != PlaylistStatus.SAVING) {
            if (playlistFile != null) {
                //Cancel loading or saving
                if (playlistFile.isLoading() || playlistFile.isSaving()) {
                    playlistFile.state = TaskState.CANCELLED;
                }
            }
        }

        // A pending or running expansion is cancelled; if the builder then reports isCancelled(),
        // the worker sends CANCELLED_EXPANDING.
        if (playlistExpander != null) {
            if (playlistExpander.isPending() || playlistExpander.isExpanding()) {
                playlistExpander.cancel();
            }
        }

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Every branch first records an in-progress status so static queries reflect it during the
        // work; CANCEL and unknown actions are no-ops here.
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.mivorio.dev245803.app278250.Radio36405.PlaylistManager.action.LOAD".equals(action)) {
                setStatus(PlaylistStatus.LOADING);

                //Attempt to load the playlist file
                String filename = intent.getStringExtra("com.mivorio.dev245803.app278250.PlaylistManager.extra.FILENAME");
                // The limit defaults to one day; zero or a negative value accepts a file of any
                // age.
                long maxAgeMillis = intent.getLongExtra("com.mivorio.dev245803.app278250.PlaylistManager.extra.MAX_AGE_MILLISECS", DateUtils.DAY_IN_MILLIS);
                // A missing or empty filename skips loading and reports ERROR_LOADING.
                if (filename != null && !"".equals(filename)) {
                    final Playlist loadedPlaylist = loadPlaylist(filename, maxAgeMillis);
                    // Evaluated after loading: a CANCEL received in the meantime, a cancelled file
                    // task, or a cancelled builder still held from an earlier expansion makes the
                    // outcome CANCELLED_LOADING even if a playlist was read.
                    if (!cancelled && (playlistFile == null || !playlistFile.isCancelled()) && (playlistExpander == null || !playlistExpander.isCancelled())) {
                        if (loadedPlaylist != null) {
                            if (loadedPlaylist != null) {
                                Intent loadedIntent = new Intent();
                                loadedIntent.setAction("com.mivorio.dev245803.app278250.Radio36405.PlaylistManager.broadcast.PLAYLIST_LOADED");
                                loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                // Set before broadcasting so a receiver calling getCurrentPlaylist
                                // on PLAYLIST_LOADED sees this playlist.
                                setCurrentPlaylist(loadedPlaylist);
                                loadedIntent.putExtra("com.mivorio.dev245803.app278250.PlaylistManager.extra.FILENAME", filename);
                                sendBroadcast(loadedIntent);
                            }
                        }
                        else {
                            Intent notLoadedIntent = new Intent();
                            notLoadedIntent.setAction("com.mivorio.dev245803.app278250.Radio36405.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                            notLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Receivers read the reason from STATUS, for example STALE or
                            // NOT_FOUND.
                            notLoadedIntent.putExtra("com.mivorio.dev245803.app278250.PlaylistManager.extra.STATUS", status.name());
                            notLoadedIntent.putExtra("com.mivorio.dev245803.app278250.PlaylistManager.extra.FILENAME", filename);
                            sendBroadcast(notLoadedIntent);
                        }
                    }
                    else {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                }
                else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            }
            else if ("com.mivorio.dev245803.app278250.Radio36405.PlaylistManager.action.EXPAND".equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);

                // Without a stored playlist the branch reports ERROR_EXPANDING with no filename
                // and no id.
                final Playlist playlistToExpand = getCurrentPlaylist();
                if (playlistToExpand != null) {
                    Playlist expandedPlaylist = null;

                    // Read before expansion so cancel and error broadcasts can name the playlist
                    // even if nothing is built.
                    final String expandedPlaylistId = playlistToExpand.getId();
                    // Each id names a string-array resource read below; absent extras default to
                    // 0.
                    int filesResId = intent.getIntExtra("com.mivorio.dev245803.app278250.PlaylistManager.extra.FILES_RES_ID", 0);
                    int titlesResId = intent.getIntExtra("com.mivorio.dev245803.app278250.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int descriptionsResId = intent.getIntExtra("com.mivorio.dev245803.app278250.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int trackTypesResId = intent.getIntExtra("com.mivorio.dev245803.app278250.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    String filename = intent.getStringExtra("com.mivorio.dev245803.app278250.PlaylistManager.extra.FILENAME");
                    boolean saveAfterExpanding = false;
                    // Only an empty filename forces the flag off; a null filename still reads it,
                    // and savePlaylist then refuses the null name with ERROR_SAVING.
                    if (!"".equals(filename)) {
                        saveAfterExpanding = intent.getBooleanExtra("com.mivorio.dev245803.app278250.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
                    }
                    // Prevents the checks below from broadcasting the early cancel a second time.
                    boolean cancelReported = false;
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistToExpand.getId());
                        cancelReported = true;
                    }
                    else if (playlistToExpand != null) {
                        //Attempt to expand the current playlist using the passed res ids
                        Resources res = getResources();
                        if (res != null) {
                            // The builder is seeded with the playlist's id and name, then copies
                            // its tracks, description, artwork and current track before adding the
                            // resource tracks, so the result keeps the same id.
                            playlistExpander = new PlaylistBuilder(playlistToExpand.getId(), playlistToExpand.getName());
                            if (playlistExpander != null) {
                                String[] files = res.getStringArray(filesResId);
                                String[] titles = res.getStringArray(titlesResId);
                                String[] descriptions = res.getStringArray(descriptionsResId);
                                String[] trackTypes = res.getStringArray(trackTypesResId);

                                //Expand the playlist by adding any track files that did not previously exist
                                expandedPlaylist =
                                        playlistExpander
                                                .setTracks(playlistToExpand.getTracks())
                                                .setDescription(playlistToExpand.getDescription())
                                                .setArtworkUrl(playlistToExpand.getArtworkUrl())
                                                .setCurrentTrack(playlistToExpand.getCurrentTrack())
                                                .addTracks(files, titles, descriptions, trackTypes).build();
                            }
                        }
                    }

                    if (cancelReported) {
                        // Already reported as CANCELLED_EXPANDING above.
                    }
                    else if (playlistExpander != null && playlistExpander.isCancelled()) {
                        // A cancel that reached the builder during build overrides any playlist it
                        // returned.
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, expandedPlaylistId);
                    }
                    else if (expandedPlaylist != null) {
                        // On success currentPlaylist is replaced before PLAYLIST_EXPANDED is sent,
                        // and an optional save follows that ends in SAVED or ERROR_SAVING.
                        setStatus(PlaylistStatus.EXPANDED);

                        if (expandedPlaylist != null) {
                            Intent expandedIntent = new Intent();
                            expandedIntent.setAction("com.mivorio.dev245803.app278250.Radio36405.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            setCurrentPlaylist(expandedPlaylist);
                            expandedIntent.putExtra("com.mivorio.dev245803.app278250.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.getId());
                            sendBroadcast(expandedIntent);
                        }

                        //If requested, save the newly expanded playlist
                        if (saveAfterExpanding) {
                            savePlaylist(expandedPlaylist, filename);
                        }
                    }
                    else {
                        // Reached when resources were unavailable or the builder gave back no
                        // playlist.
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, expandedPlaylistId);
                    }
                }
                else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            }
            else if ("com.mivorio.dev245803.app278250.Radio36405.PlaylistManager.action.SAVE".equals(action)) {
                // SAVE stores the current contents of currentPlaylist; if there is none,
                // savePlaylist reports ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                final Playlist playlistToSave = getCurrentPlaylist();

                savePlaylist(playlistToSave, intent.getStringExtra("com.mivorio.dev245803.app278250.PlaylistManager.extra.FILENAME"));
            }
            else if ("com.mivorio.dev245803.app278250.Radio36405.PlaylistManager.action.CANCEL".equals(action)) {
                //Cancelling is handled in onStartCommand
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread before the intent is queued, so CANCEL acts at once instead of
        // waiting behind the intent the worker is processing.
        if (intent != null) {
            if ("com.mivorio.dev245803.app278250.Radio36405.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
                // Sets the worker flag, cancels the file task and builder, then stops the service;
                // the intent is still queued afterwards, and onHandleIntent does nothing with it.
                cancelled = true;
                if (playlistFile != null) {
                    playlistFile.state = TaskState.CANCELLED;
                }

                if (playlistExpander != null) {
                    playlistExpander.cancel();
                }
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
