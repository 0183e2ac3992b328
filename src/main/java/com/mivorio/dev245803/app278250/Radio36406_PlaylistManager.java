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

/**
 * {@link IntentService} that loads, expands and saves {@link Playlist} objects.
 * All work is done in a background thread.
 */
public class Radio36406_PlaylistManager extends IntentService {

	/*
	 ********************************************************************************************
	 * Manager -> UI broadcasts.
	 ********************************************************************************************
	 */

	/**
	 * Broadcast Intent sent when there is a error with the underlying {@link Playlist} manager.
	 */
	static final String BROADCAST_PLAYLIST_MANAGER_ERROR = "com.mivorio.dev245803.app278250.Radio36406.PlaylistManager.broadcast.ERROR";

	/**
	 * Broadcast Intent sent when a {@link Playlist} is loaded successfully.
	 */
	static final String BROADCAST_PLAYLIST_LOADED = "com.mivorio.dev245803.app278250.Radio36406.PlaylistManager.broadcast.PLAYLIST_LOADED";

	/**
	 * Broadcast Intent sent when a {@link Playlist} was not loaded (when running {@link #ACTION_LOAD}).
	 */
	static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.mivorio.dev245803.app278250.Radio36406.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";

	/**
	 * Broadcast Intent sent when a {@link Playlist} is expanded successfully.
	 */
	static final String BROADCAST_PLAYLIST_EXPANDED = "com.mivorio.dev245803.app278250.Radio36406.PlaylistManager.broadcast.PLAYLIST_EXPANDED";

	/**
	 * Broadcast Intent sent when a {@link Playlist} is saved successfully.
	 */
	static final String BROADCAST_PLAYLIST_SAVED = "com.mivorio.dev245803.app278250.Radio36406.PlaylistManager.broadcast.PLAYLIST_SAVED";

	/**
	 * Extra containing the status in error and not-loaded broadcasts.
	 */
	static final String EXTRA_STATUS = "com.mivorio.dev245803.app278250.PlaylistManager.extra.STATUS";

	/**
	 * Extra containing the {@link Playlist#getId()} that was expanded, or that an error refers to.
	 */
	static final String EXTRA_PLAYLIST_ID = "com.mivorio.dev245803.app278250.PlaylistManager.extra.PLAYLIST_ID";

	/*
	 ********************************************************************************************
	 * Manager Intents.
	 ********************************************************************************************
	 */

	/**
	 * Intent to expand the current playlist in the background.
	 */
	private static final String ACTION_EXPAND = "com.mivorio.dev245803.app278250.Radio36406.PlaylistManager.action.EXPAND";

	/**
	 * Intent to save the current playlist in the background.
	 */
	private static final String ACTION_SAVE = "com.mivorio.dev245803.app278250.Radio36406.PlaylistManager.action.SAVE";

	/**
	 * Intent to load a playlist in the background.
	 */
	private static final String ACTION_LOAD = "com.mivorio.dev245803.app278250.Radio36406.PlaylistManager.action.LOAD";

	/**
	 * Intent to cancel the running operation.
	 */
	private static final String ACTION_CANCEL = "com.mivorio.dev245803.app278250.Radio36406.PlaylistManager.action.CANCEL";

	/*
	 ********************************************************************************************
	 * Manager Intent Extras.
	 ********************************************************************************************
	 */

	/**
	 * Extra int containing the string array resource id of the track files to expand.
	 */
	static final String EXTRA_FILES_RES_ID = "com.mivorio.dev245803.app278250.PlaylistManager.extra.FILES_RES_ID";

	/**
	 * Extra int containing the string array resource id of the track titles to expand.
	 */
	static final String EXTRA_TITLES_RES_ID = "com.mivorio.dev245803.app278250.PlaylistManager.extra.TITLES_RES_ID";

	/**
	 * Extra int containing the string array resource id of the track descriptions to expand.
	 */
	static final String EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev245803.app278250.PlaylistManager.extra.DESCRIPTIONS_RES_ID";

	/**
	 * Extra int containing the string array resource id of the track types to expand.
	 */
	static final String EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev245803.app278250.PlaylistManager.extra.TRACK_TYPES_RES_ID";

	/**
	 * Extra string containing the filename to load or save (can be null).
	 */
	static final String EXTRA_FILENAME = "com.mivorio.dev245803.app278250.PlaylistManager.extra.FILENAME";

	/**
	 * Extra containing the max loading age in milliseconds ({@link Long}).
	 */
	static final String EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev245803.app278250.PlaylistManager.extra.MAX_AGE_MILLISECS";

	/**
	 * Extra boolean for whether the expanded playlist should be saved afterwards.
	 */
	static final String EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev245803.app278250.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	/**
	 * The one "active" {@link Playlist} that is in memory at that given time.
	 */
	private static Playlist currentPlaylist;

	/**
	 * The status of the last operation; also stored in the shared preferences.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	/**
	 * Utility class for saving and loading {@link Playlist} objects to and from disk.
	 */
	private volatile PlaylistFile playlistStorage;

	/**
	 * Utility class for expanding {@link Playlist} objects from a list of filenames.
	 */
	private volatile PlaylistBuilder playlistExpander;

	/**
	 * Whether the background thread has been cancelled.
	 */
	private volatile boolean cancelled;

	/**
	 * Default constructor. Defers everything to the parent constructor.
	 */
	public Radio36406_PlaylistManager() {
		// The name given to the superclass names the worker thread.
		super("Radio36406_PlaylistManager");
	}

	/**
	 * Loads a {@link Playlist} file of the given name.
	 * 
	 * @param fileName
	 *            Name of the file to load the {@link Playlist} from.
	 * @param maxAgeMs
	 *            The maximum age of an accepted {@link Playlist} (in milliseconds). If the {@link Playlist} is older
	 *            than this number of milliseconds, then the {@link Playlist} is not loaded (and null is returned);
	 * @return The new {@link Playlist}, or null due to loading errors, a stale playlist, or other error.
	 */
	private Playlist loadPlaylist(String fileName, long maxAgeMs) {
		Playlist newPlaylist = null;

		this.playlistStorage = new PlaylistFile();
		if (this.playlistStorage != null) {
			try {
				// The clock is read before loading starts, so the age is measured from the start
				// of this load and not from when the read finished.
				long date = System.currentTimeMillis();
				this.playlistStorage.load(this, fileName);

				// need to verify that the load wasn't cancelled and didn't fail
				if ((this.playlistStorage.isCancelled()) || (this.playlistStorage.isFailed())) {
					/* do nothing */
				} else {
					long fileAgeMs = date - this.playlistStorage.timestamp;
					// A maxAgeMs of zero or less turns the age check off. A negative age (file
					// timestamp later than now) counts as stale too. Example: with the one-day
					// default, a file written 25 hours ago is 90000000 ms old, which is more than
					// 86400000, so the status becomes STALE and the playlist is not read.
					if ((maxAgeMs > 0) && ((fileAgeMs < 0) || (fileAgeMs > maxAgeMs))) {
						setStatus(PlaylistStatus.STALE);
					} else {
						newPlaylist = this.playlistStorage.readPlaylist(this);

						setStatus(PlaylistStatus.FRESH);
					}
				}
			} catch (FileNotFoundException e) {
				// A missing file leaves the playlist null, which the caller reports as not loaded
				// with status NOT_FOUND.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return newPlaylist;
	}

	/**
	 * Get the current status of the Playlist Manager as stored in the shared preferences.
	 * 
	 * @param context
	 *            The context used to read the shared preferences.
	 * @return The current status, or <em>UNKNOWN</em> if the status is undetermined.
	 */
	static PlaylistStatus getStatus(ContextWrapper context) {
		PlaylistStatus currentStatus = PlaylistStatus.UNKNOWN;

		// This preferences name and the "STATUS" key must match the ones setStatus writes.
		SharedPreferences settings = context.getSharedPreferences(
				"com.mivorio.dev245803.app278250.Radio36406.PlaylistManager", Context.MODE_PRIVATE);
		if (settings != null) {
			if (settings.contains("STATUS")) {
				// valueOf throws if the stored text is not a PlaylistStatus name. Only setStatus
				// writes this key, and it stores name().
				currentStatus = PlaylistStatus.valueOf(settings
						.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
			}
		}

		return currentStatus;
	}

	/**
	 * Returns true if the manager is expanding a playlist.
	 */
	static boolean isExpanding(ContextWrapper context) {
		// EXPANDING counts as loading here, and isSaving also counts it, because one expand
		// request may end in a save.
		return (getStatus(context) == PlaylistStatus.EXPANDING);
	}

	/**
	 * Returns true if the manager is loading or expanding a playlist.
	 */
	static boolean isLoading(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
		return ((status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING));
	}

	/**
	 * Returns true if the manager is saving or expanding a playlist.
	 */
	static boolean isSaving(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
		return ((status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING));
	}

	/**
	 * Get the {@link Playlist} that was last loaded or expanded -- or null if there is none.
	 * 
	 * @return The {@link Playlist} that corresponds to the results of the last operation (load or expand).
	 */
	static Playlist getCurrentPlaylist() {
		return (Radio36406_PlaylistManager.currentPlaylist);
	}

	/**
	 * Set the current {@link Playlist}.
	 * 
	 * @param playlist
	 *            The Playlist to register with the PlaylistManager service.
	 */
	static void setCurrentPlaylist(Playlist playlist) {
		Radio36406_PlaylistManager.currentPlaylist = playlist;
	}

	/**
	 * Saves the given playlist to the given file. Sends a {@link #BROADCAST_PLAYLIST_SAVED} intent if the
	 * {@link Playlist} is saved successfully, or an error broadcast otherwise.
	 * 
	 * @param playlist
	 *            The {@link Playlist} to save.
	 * @param fileName
	 *            The filename to save the {@link Playlist} to.
	 */
	private void savePlaylist(Playlist playlist, String fileName) {
		// A null playlist or a null or empty filename is rejected before any storage is created.
		if ((playlist == null) || (fileName == null) || ("".equals(fileName))) {
			this.setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(fileName, null);
		} else {
			this.setStatus(PlaylistStatus.SAVING);
			this.playlistStorage = new PlaylistFile(playlist);
			if (playlistStorage != null) {
				try {
					playlistStorage.save(this, fileName);

					this.setStatus(PlaylistStatus.SAVED);

					Intent saved = new Intent();
					saved.setAction(BROADCAST_PLAYLIST_SAVED);
					saved.addCategory(Intent.CATEGORY_DEFAULT);
					saved.putExtra(Radio36406_PlaylistManager.EXTRA_FILENAME, fileName);
					// Sent only after SAVED has been stored, so a receiver querying getStatus sees
					// SAVED.
					sendBroadcast(saved);
				} catch (IOException e) {
					e.printStackTrace();
					this.setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(fileName, null);
				}
			}
		}
	}

	/**
	 * Sets the status for this service.
	 * 
	 * @param newStatus
	 *            The new status.
	 */
	private void setStatus(PlaylistStatus newStatus) {
		// The status is kept both in this field and in the shared preferences, so static callers
		// without the service instance can read it through getStatus.
		status = newStatus;

		SharedPreferences settings = getSharedPreferences(
				"com.mivorio.dev245803.app278250.Radio36406.PlaylistManager", Context.MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor prefs = settings.edit();
			if (prefs != null) {
				prefs.putString("STATUS", newStatus.name());
				// commit() writes synchronously, so a static getStatus call made right afterwards
				// sees the new value.
				prefs.commit();
			}
		}
	}

	/**
	 * Broadcast that there is an error, with the current status and the given filename and playlist id.
	 * 
	 * @param fileName
	 *            The filename used in a save or load operation.
	 * @param playlistId
	 *            The ID of the {@link Playlist} that has the error.
	 */
	private void broadcastError(String fileName, String playlistId) {
		Intent error = new Intent();
		error.setAction(BROADCAST_PLAYLIST_MANAGER_ERROR);
		error.addCategory(Intent.CATEGORY_DEFAULT);
		// This reads the status field, so every caller sets the status first; the broadcast then
		// reports the error that was just set.
		error.putExtra(Radio36406_PlaylistManager.EXTRA_STATUS, status.name());
		if (fileName != null) {
			error.putExtra(Radio36406_PlaylistManager.EXTRA_FILENAME, fileName);
		}
		if (playlistId != null) {
			error.putExtra(Radio36406_PlaylistManager.EXTRA_PLAYLIST_ID, playlistId);
		}
		sendBroadcast(error);
	}

	/**
	 * Called by the Android environment when the service is created.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Called by the Android environment when the service is about to be destroyed. Cancels running work.
	 */
	@Override
	public void onDestroy() {
		// While the status is SAVING, the storage helper is not cancelled, so a save in progress
		// is allowed to finish.
		if ((this.status != PlaylistStatus.SAVING) && (playlistStorage != null)) {
			if ((playlistStorage.isLoading()) || (playlistStorage.isSaving())) {
				playlistStorage.state = TaskState.CANCELLED;
			}
		}
		if ((playlistExpander != null)
				&& ((playlistExpander.isPending()) || (playlistExpander.isExpanding()))) {
			playlistExpander.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Runs the load/save/expand operation requested by the action of the given {@link Intent}, broadcasting the
	 * result.
	 * 
	 * @param startIntent
	 *            The {@link Intent} that started the service.
	 */
	@Override
	protected void onHandleIntent(Intent startIntent) {
		boolean isExpandCompleted = false;
		boolean isLoadCompleted = false;
		if (startIntent != null) {
			final String action = startIntent.getAction();
			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				
				final String filename = startIntent.getStringExtra(EXTRA_FILENAME);
				// Without the extra, playlists older than 86400000 ms (24 hours) are rejected.
				final long maxLoadingAgeMs = startIntent.getLongExtra(
						EXTRA_MAX_AGE_MILLISECS, DateUtils.DAY_IN_MILLIS);
				
				// A missing or empty filename fails at once with ERROR_LOADING and never touches
				// storage.
				if ((filename != null) && (!"".equals(filename))) {
					Playlist loadedPlaylist = loadPlaylist(filename, maxLoadingAgeMs);
					// The load counts as complete only if neither this service nor either helper
					// was cancelled. Otherwise the result is dropped and CANCELLED_LOADING is
					// broadcast instead of a loaded or not-loaded broadcast.
					isLoadCompleted = (!cancelled);
					isLoadCompleted = (isLoadCompleted) && ((this.playlistStorage == null) || (!this.playlistStorage.isCancelled()));
					isLoadCompleted = (isLoadCompleted) && ((this.playlistExpander == null) || (!this.playlistExpander.isCancelled()));
					if (isLoadCompleted) {
						if (loadedPlaylist != null) {
							if (loadedPlaylist != null) {
								Intent mplLoaded = new Intent();
								mplLoaded.setAction(BROADCAST_PLAYLIST_LOADED);
								mplLoaded.addCategory(Intent.CATEGORY_DEFAULT);
								// The current playlist is set before the broadcast goes out, for
								// the same reason.
								setCurrentPlaylist(loadedPlaylist);
								mplLoaded.putExtra(Radio36406_PlaylistManager.EXTRA_FILENAME, filename);
								sendBroadcast(mplLoaded);
							}
						} else {
							Intent mplNotLoaded = new Intent();
							mplNotLoaded.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
							mplNotLoaded.addCategory(Intent.CATEGORY_DEFAULT);
							// Carries the status left by loadPlaylist, such as STALE or NOT_FOUND,
							// so receivers can tell why nothing was loaded.
							mplNotLoaded.putExtra(Radio36406_PlaylistManager.EXTRA_STATUS, status.name());
							mplNotLoaded.putExtra(Radio36406_PlaylistManager.EXTRA_FILENAME, filename);
							sendBroadcast(mplNotLoaded);
						}
					} else {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			} else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);

				final Playlist currentPlaylist = getCurrentPlaylist();
				String playlistId = null;
				Playlist expandedPlaylist = null;
				if (currentPlaylist != null) {
					/* for broadcast error calls later on */
					playlistId = currentPlaylist.getId();
					
					// Each resource id defaults to 0 when its extra is missing, and each is passed
					// straight to getStringArray, so callers supply all four.
					final int fileNameId = startIntent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					final int titleId = startIntent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					final int descriptionId = startIntent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int trackTypeId = startIntent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					String filename = startIntent.getStringExtra(EXTRA_FILENAME);
					boolean saveAfterExpanding = false;
					// A null filename passes this check. savePlaylist then rejects it with
					// ERROR_SAVING, after the EXPANDED broadcast.
					if (!"".equals(filename)) {
						saveAfterExpanding = startIntent.getBooleanExtra(
								EXTRA_SAVE_AFTER_EXPANDING, false);
					}
					boolean cancelReported = false;
					if (cancelled) {
						/* expansion cancelled */
						expandedPlaylist = null;
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, currentPlaylist.getId());
						cancelReported = true;
					} else if (currentPlaylist != null) {
						Resources res = getResources();
						if (res != null) {
							// The builder takes the current playlist's id and name, so the
							// expanded playlist keeps the same id.
							this.playlistExpander = new PlaylistBuilder(currentPlaylist.getId(), currentPlaylist.getName());
							if (this.playlistExpander != null) {
								final String[] fileNames = res.getStringArray(fileNameId);
								final String[] titles = res.getStringArray(titleId);
								final String[] descriptions = res.getStringArray(descriptionId);
								final String[] trackTypes = res.getStringArray(trackTypeId);
	
								expandedPlaylist = this.playlistExpander
										.setDescription(currentPlaylist.getDescription())
										.setAuthor(currentPlaylist.getAuthor())
										.setArtworkUrl(currentPlaylist.getArtworkUrl())
										.setCategory(currentPlaylist.getCategory())
										.addTracks(fileNames, titles, descriptions, trackTypes)
										.build();
							}
						}
					}
					// A cancel seen by the expander wins even if build returned a playlist. A null
					// expander counts as not cancelled.
					isExpandCompleted = (this.playlistExpander == null) || (!this.playlistExpander.isCancelled());
					if (cancelReported) {
						/* already reported as cancelled above */
					} else if (!isExpandCompleted) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else {
						if (expandedPlaylist != null) {
							setStatus(PlaylistStatus.EXPANDED);
							if (expandedPlaylist != null) {
								Intent stateBroadcast = new Intent();
								stateBroadcast.setAction(BROADCAST_PLAYLIST_EXPANDED);
								stateBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
								// The expanded playlist replaces the current one before the
								// broadcast, so receivers calling getCurrentPlaylist get the new
								// one.
								setCurrentPlaylist(expandedPlaylist);
								stateBroadcast.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.getId());
								sendBroadcast(stateBroadcast);
							}
							if (saveAfterExpanding) {
								// The save runs after the EXPANDED broadcast. The status then
								// moves on to SAVING, and then to SAVED or ERROR_SAVING.
								savePlaylist(expandedPlaylist, filename);
							}
						} else {
							setStatus(PlaylistStatus.ERROR_EXPANDING);
							broadcastError(null, playlistId);
						}
					}
				} else {
					// With no current playlist there is no id to report, so the error carries
					// neither filename nor id.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if (ACTION_SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				final Playlist playlist = getCurrentPlaylist();
				final String fileName = startIntent.getStringExtra(Radio36406_PlaylistManager.EXTRA_FILENAME);
				savePlaylist(playlist, fileName);
			} else if (ACTION_CANCEL.equals(action)) {
				/* cancellation is handled in onStartCommand */
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String action = intent.getAction();
			if (Radio36406_PlaylistManager.ACTION_CANCEL.equals(action)) {
				// IntentService runs intents one at a time on its worker, so a queued CANCEL would
				// only reach onHandleIntent after the current work ends. Cancellation is therefore
				// applied here on the main thread, through volatile fields that the worker checks.
				cancelled = true;

				if (playlistStorage != null) {
					playlistStorage.state = TaskState.CANCELLED;
				}
				if (playlistExpander != null) {
					playlistExpander.cancel();
				}

				stopSelf();
			}
		}
		// The CANCEL intent is still queued by the superclass; onHandleIntent ignores that action
		// when it gets there.
		return super.onStartCommand(intent, flags, startId);
	}
}
