/*
 * Plays a Playlist that a bound screen hands over through setPlaylist, using one
 * MediaPlayerWrapper. Start intents go through onStartCommand to the play, pause, skip, stop,
 * rewind and URL handlers. playItem creates or resets the player, sets the source and prepares it
 * in the background; onPrepared starts playback and onCompletion moves through the playlist. Every
 * state change goes through setPlaybackState, which copies the state onto the playlist and
 * broadcasts it. Audio focus is held from playItem or resume until a stop or a user pause.
 */
package com.mivorio.dev245803.app278250;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.IOException;

/**
 * Plays the items of a Playlist through MediaPlayerWrapper. Screens bind it (action
 * audio.action.START) to hand over their playlist, and start it with the play, pause, stop, skip,
 * rewind and URL actions. It reports through the STATE_CHANGED, NOW_PLAYING_TEXT_CHANGED,
 * POSITION_CHANGED, TRACK_CHANGED and ERROR broadcasts.
 */
public class AudioService extends Service
		implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	static final String EXTRA_TRACK_INDEX = "com.mivorio.dev245803.app278250.extra.TRACK_INDEX";
	static final String EXTRA_PLAYER_TYPE = "com.mivorio.dev245803.app278250.extra.PLAYER_TYPE";
	static final String BROADCAST_STATE_CHANGED = "com.mivorio.dev245803.app278250.broadcast.STATE_CHANGED";
	static final String BROADCAST_NOW_PLAYING_TEXT_CHANGED = "com.mivorio.dev245803.app278250.broadcast.NOW_PLAYING_TEXT_CHANGED";
	static final String BROADCAST_POSITION_CHANGED = "com.mivorio.dev245803.app278250.broadcast.POSITION_CHANGED";
	static final String BROADCAST_TRACK_CHANGED = "com.mivorio.dev245803.app278250.broadcast.TRACK_CHANGED";
	static final String BROADCAST_ERROR = "com.mivorio.dev245803.app278250.broadcast.ERROR";
	private static final String ACTION_PREFIX = "com.mivorio.dev245803.app278250.audio.action.";
	private static final String EXTRA_PREFIX = "com.mivorio.dev245803.app278250.extra.";
	/**
	 * The volume factor used while focus is ducked, 10 percent of full volume.
	 */
	private static final float DUCK_VOLUME = 0.1f;
	/**
	 * One fixed id, so each update replaces the same notification.
	 */
	private static final int NOTIFICATION_ID = 1;

	PlaybackState mPlaybackState = PlaybackState.Stopped;
	MediaPlayerWrapper mPlayer;
	FocusState mAudioFocus = FocusState.NoFocusNoDuck;
	AudioFocusHelper mFocusHelper;
	private Playlist mPlaylist;
	private AudioItem mCurrentItem;
	private boolean mAutoPlay;
	private int mPlayerType;
	/**
	 * Tied to the main looper, so the position updates run on the same thread as the service's
	 * callbacks.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/** While playing, reports the position every second. */
	private final Runnable mPositionUpdate = new Runnable() {
		@Override
		public void run() {
			if (mPlaybackState == PlaybackState.Playing && mPlayer != null) {
				int position = getPosition();
				sendBroadcast(newBroadcast(BROADCAST_POSITION_CHANGED).putExtra(EXTRA_PREFIX + "SEEK_POSITION", position));
				int duration = mPlayer.getDuration();
				// 100L makes the product a long, so a long position cannot overflow an int. For
				// example, 30000 ms into a 120000 ms track gives 25 and the text "Title (25%)".
				if (duration > 0) setNotificationProgress(currentTrackName(), 100L * position / duration);
				// The runnable reposts itself only while the state is Playing, and pause, stop and
				// playItem also remove it.
				mHandler.postDelayed(this, 1000L);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mFocusHelper = new AudioFocusHelper(this);
		// This is the default player type that later start intents may override.
		mPlayerType = getAudioKind();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new ServiceBinder<AudioService>(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			if (getPlayAction().equals(action)) {
				handlePlayIntent(intent);
			} else if (getPauseAction().equals(action)) {
				pausePlayback(true);
			} else if (getSkipAction().equals(action)) {
				skipTrack();
			} else if (getStopAction().equals(action)) {
				stopPlayback();
			} else if (getRewindAction().equals(action)) {
				rewindTrack();
			} else if ((ACTION_PREFIX + "URL").equals(action)) {
				handleUrlIntent(intent);
			}
		}
		// START_NOT_STICKY stops the system from recreating the service just to deliver a null
		// intent. The null check above still guards any null intent.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		mHandler.removeCallbacks(mPositionUpdate);
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
			// The release hook runs only when a player existed.
			onPlaybackReleased();
		}
		giveUpAudioFocus();
		cancelNotification();
		super.onDestroy();
	}

	public String getPlayAction() { return ACTION_PREFIX + "PLAY"; }

	public String getPauseAction() { return ACTION_PREFIX + "PAUSE"; }

	public String getStopAction() { return ACTION_PREFIX + "STOP"; }

	/** Next track. */
	public String getSkipAction() { return ACTION_PREFIX + "SKIP"; }

	/** Previous track. */
	public String getRewindAction() { return ACTION_PREFIX + "REWIND"; }

	/** Kind of sound player a subclass is; a soundboard plays one sound and stops. */
	int getSoundboardKind() { return 0; }

	/** Player type reported in STATE_CHANGED unless a start intent names one. */
	int getAudioKind() { return 3; }

	/**
	 * Plays the TRACK_INDEX item of the playlist, unless it is the item already loaded: then a
	 * paused track resumes and a playing one goes on. Without an index, a paused track resumes and
	 * a stopped service plays the playlist's current item (or the first).
	 */
	void handlePlayIntent(Intent intent) {
		// A player type from an intent is kept for all later STATE_CHANGED broadcasts.
		mPlayerType = intent.getIntExtra(EXTRA_PLAYER_TYPE, mPlayerType);
		int index = intent.getIntExtra(EXTRA_TRACK_INDEX, -1);
		// Trace: while row 2 plays, an intent for row 2 matches the current item and is not Paused
		// or Stopped, so nothing changes and the track goes on. An intent for row 3 switches
		// tracks. When stopped, row 2 plays again even if it was the last item.
		if (mPlaylist != null && mPlaylist.isValidIndex(index)
				&& (mPlaybackState == PlaybackState.Stopped || !AudioItem.isSameItem(mPlaylist.getItem(index), mCurrentItem))) {
			mPlaylist.setCurrentIndex(index);
			playItem(mPlaylist.getItem(index));
		} else if (mPlaybackState == PlaybackState.Paused) {
			resumePlayback();
		} else if (mPlaybackState == PlaybackState.Stopped && mPlaylist != null && mPlaylist.size() > 0) {
			// A current index that is out of range falls back to the first row.
			if (!mPlaylist.isValidIndex(mPlaylist.getCurrentIndex())) mPlaylist.setCurrentIndex(0);
			playItem(mPlaylist.getCurrentItem());
		}
	}

	/** Plays a stream given as the intent's data, outside the playlist. */
	void handleUrlIntent(Intent intent) {
		String url = intent.getDataString();
		if (url != null && url.length() > 0) {
			// The URL serves as both URI and title. The playlist is not changed, but this becomes
			// the current item.
			playItem(new AudioItem(url, url, "", TrackType.STREAM));
		}
	}

	/** Loads the item and prepares it; playback starts in onPrepared. */
	private void playItem(AudioItem item) {
		// The old track's position updates stop before the item changes.
		mHandler.removeCallbacks(mPositionUpdate);
		mCurrentItem = item;
		// Playback goes ahead even when focus is refused; mAudioFocus then keeps its old value.
		requestAudioFocus();
		try {
			if (mPlayer == null) {
				mPlayer = new MediaPlayerWrapper();
				mPlayer.onPreparedListener = this;
				mPlayer.onCompletionListener = this;
				mPlayer.onErrorListener = this;
			} else {
				// reset puts the existing player back to idle so a new source can be set.
				mPlayer.reset();
			}
			if (item.isAsset()) {
				String folder = mPlaylist != null ? mPlaylist.getFolder() : "";
				// Assets are looked up under the playlist's folder. For example, folder "music"
				// and URI "a.mp3" open "music/a.mp3", and an empty folder uses the URI alone.
				AssetFileDescriptor afd = getAssets().openFd(folder.length() > 0 ? folder + "/" + item.getUri() : item.getUri());
				try {
					mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				} finally {
					afd.close();
				}
			} else {
				mPlayer.setDataSource(item.getUri());
			}
			mPlayer.prepareAsync();
		} catch (IOException e) {
			// On failure, onPlaybackError sets the state to Stopped and broadcasts ERROR, and none
			// of the track-change broadcasts below are sent.
			onPlaybackError(item);
			return;
		} catch (RuntimeException e) {
			onPlaybackError(item);
			return;
		}
		// This is the order screens see: the Preparing state, then TRACK_CHANGED, then the new
		// now-playing text.
		setPlaybackState(PlaybackState.Preparing);
		sendBroadcast(newBroadcast(BROADCAST_TRACK_CHANGED));
		sendBroadcast(newBroadcast(BROADCAST_NOW_PLAYING_TEXT_CHANGED).putExtra(EXTRA_PREFIX + "NOW_PLAYING_TEXT", currentTrackName()));
		updateNotification(currentTrackName() + " (" + getString(R.string.audio_notification_loading) + ")");
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		// Only a player still Preparing starts. If the state has moved on, for example to Stopped
		// through clearPending, the prepared track stays silent.
		if (mPlaybackState == PlaybackState.Preparing) {
			setPlaybackState(PlaybackState.Playing);
			updateNotification(currentTrackName() + " (" + getString(R.string.audio_notification_playing) + ")");
			startPlayback();
		}
	}

	/** Moves on by the playlist's repeat and shuffle rules, or stops at the end. */
	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		// Any soundboard kind other than 0 stops after one sound. Otherwise the playlist decides
		// whether there is a next item.
		if (getSoundboardKind() == 0 && mPlaylist != null && mPlaylist.advance(AdvanceReason.COMPLETED)) {
			playItem(mPlaylist.getCurrentItem());
		} else {
			stopPlayback();
		}
	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		// The callback does not say which item failed, so the current one is reported.
		onPlaybackError(mCurrentItem);
		return true;
	}

	/** Stops, then reports the failure, so the error text is what a screen shows last. */
	private void onPlaybackError(AudioItem item) {
		stopPlayback();
		sendBroadcast(newBroadcast(BROADCAST_ERROR).putExtra(EXTRA_PREFIX + "ERROR_MESSAGE",
			getString(R.string.audio_error_playing, item != null ? item.getTitle() : "")));
	}

	/** Starts the prepared or paused player at full volume, or lowered while focus is ducked. */
	void startPlayback() {
		// isActionAllowed skips the start when the player's state does not permit it.
		if (mPlayer == null || !mPlayer.isActionAllowed(MediaCommand.START)) return;
		// For example, while focus is ducked the track starts at 0.1 of full volume on both
		// channels.
		float volume = mAudioFocus == FocusState.NoFocusCanDuck ? DUCK_VOLUME : 1.0f;
		mPlayer.setVolume(volume, volume);
		mPlayer.start();
		// Removing before posting keeps a single update chain running.
		mHandler.removeCallbacks(mPositionUpdate);
		mHandler.post(mPositionUpdate);
	}

	/** Pauses a playing track; a pause the user asked for also gives up audio focus. */
	void pausePlayback(boolean byUser) {
		if (mPlaybackState == PlaybackState.Playing && mPlayer != null && mPlayer.isActionAllowed(MediaCommand.PAUSE)) {
			mPlayer.pause();
			mHandler.removeCallbacks(mPositionUpdate);
			setPlaybackState(PlaybackState.Paused);
			updateNotification(currentTrackName() + " (" + getString(R.string.audio_notification_paused) + ")");
			onPlaybackPaused();
			// A pause caused by focus loss keeps the focus request, so the helper still receives
			// focus changes. A pause from the user gives focus up.
			if (byUser) giveUpAudioFocus();
		}
	}

	private void resumePlayback() {
		requestAudioFocus();
		// The state becomes Playing before startPlayback, which can still refuse to start the
		// player.
		setPlaybackState(PlaybackState.Playing);
		updateNotification(currentTrackName() + " (" + getString(R.string.audio_notification_playing) + ")");
		startPlayback();
		onPlaybackResumed();
	}

	void stopPlayback() {
		mHandler.removeCallbacks(mPositionUpdate);
		// reset keeps the player for reuse; only onDestroy releases it.
		if (mPlayer != null) mPlayer.reset();
		setPlaybackState(PlaybackState.Stopped);
		giveUpAudioFocus();
		cancelNotification();
		onPlaybackStopped();
		// stopSelf ends a started service, but a screen still bound keeps it alive.
		stopSelf();
	}

	/** Next track; at the end of the list without repeat nothing changes. */
	void skipTrack() {
		// advance returns false when there is nothing next, and the current track then goes on.
		if (mPlaylist != null && mPlaylist.advance(AdvanceReason.MANUAL)) playItem(mPlaylist.getCurrentItem());
	}

	/** Previous track; at the start of the list without repeat nothing changes. */
	void rewindTrack() {
		if (mPlaylist != null && mPlaylist.previous()) playItem(mPlaylist.getCurrentItem());
	}

	/** Sets the state, mirrors it on the playlist and broadcasts STATE_CHANGED. */
	void setPlaybackState(PlaybackState state) {
		mPlaybackState = state;
		// The playlist keeps a copy of the state, so screens reading the playlist see the same
		// state as the broadcast.
		if (mPlaylist != null) mPlaylist.setState(state);
		sendBroadcast(newBroadcast(BROADCAST_STATE_CHANGED).putExtra(EXTRA_PREFIX + "STATE", state.name())
			.putExtra(EXTRA_PLAYER_TYPE, mPlayerType));
	}

	void requestAudioFocus() {
		// No new request is made while focused. A refused request leaves the state unchanged.
		if (mAudioFocus != FocusState.Focused && mFocusHelper != null && mFocusHelper.acquire(AudioManager.STREAM_MUSIC)) {
			mAudioFocus = FocusState.Focused;
		}
	}

	private void giveUpAudioFocus() {
		// The state becomes unfocused only when the system accepts the abandon.
		if (mAudioFocus == FocusState.Focused && mFocusHelper != null && mFocusHelper.release()) {
			mAudioFocus = FocusState.NoFocusNoDuck;
		}
	}

	void onFocusGained() {
		mAudioFocus = FocusState.Focused;
		// Regaining focus restores full volume, but a paused track stays paused.
		if (mPlaybackState == PlaybackState.Playing && mPlayer != null && mPlayer.isActionAllowed(MediaCommand.SET_VOLUME)) {
			mPlayer.setVolume(1.0f, 1.0f);
		}
	}

	/** A short loss that allows ducking lowers the volume; any other loss pauses. */
	void onFocusLost(boolean canDuck) {
		// Trace: a duckable loss while playing lowers the volume to 0.1. A non-duckable loss
		// pauses without giving focus up. When ducking is allowed but SET_VOLUME is not, nothing
		// changes.
		mAudioFocus = canDuck ? FocusState.NoFocusCanDuck : FocusState.NoFocusNoDuck;
		if (mPlaybackState == PlaybackState.Playing && mPlayer != null) {
			if (canDuck && mPlayer.isActionAllowed(MediaCommand.SET_VOLUME)) {
				mPlayer.setVolume(DUCK_VOLUME, DUCK_VOLUME);
			} else if (!canDuck) {
				pausePlayback(false);
			}
		}
	}

	void updateNotification(String text) {
		setNotificationText(text);
	}

	/** Shows the text in the playback notification, which opens the playlist's screen. */
	protected void setNotificationText(String text) {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// The channel is created on each update. On these versions, creating a channel that
			// already exists does not add a second one.
			manager.createNotificationChannel(new NotificationChannel("playback", getString(R.string.audio_notification_channel), NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, "playback");
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(android.R.drawable.ic_media_play).setContentTitle(getString(R.string.app_name))
			.setContentText(text).setOngoing(mPlaybackState != PlaybackState.Stopped);
		// owner holds an activity class name, and tapping the notification opens that screen.
		if (mPlaylist != null && mPlaylist.owner.length() > 0) {
			Intent open = new Intent().setClassName(this, mPlaylist.owner);
			builder.setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
		}
		manager.notify(NOTIFICATION_ID, builder.build());
	}

	/**
	 * percentageProgress is shown as given, followed by a percent sign.
	 */
	protected void setNotificationProgress(String trackName, long percentageProgress) {
		setNotificationText(trackName + " (" + percentageProgress + "%)");
	}

	private void cancelNotification() {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (manager != null) manager.cancel(NOTIFICATION_ID);
	}

	/**
	 * This empty hook runs after the notification is cancelled and before stopSelf.
	 */
	protected void onPlaybackStopped() {
	}

	protected void onPlaybackPaused() {
	}

	protected void onPlaybackResumed() {
	}

	protected void onPlaybackReleased() {
	}

	private Intent newBroadcast(String action) {
		// The category and package together limit delivery to this app's receivers.
		return new Intent(action).addCategory(Intent.CATEGORY_DEFAULT).setPackage(getPackageName());
	}

	/** The current item's title, or the "no track" text. */
	String currentTrackName() {
		return mCurrentItem != null ? mCurrentItem.getTitle() : getString(R.string.no_track);
	}

	public String getTrackName() { return currentTrackName(); }

	public boolean hasTrack() { return mCurrentItem != null; }

	public AudioItem getCurrentItem() { return mCurrentItem; }

	public Playlist getPlaylist() { return mPlaylist; }

	/** With auto-play on, a stopped service starts the new playlist's current item. */
	public void setPlaylist(Playlist playlist) {
		mPlaylist = playlist;
		// Auto-play starts the new playlist only when nothing is playing and it has a current
		// item.
		if (mAutoPlay && playlist != null && playlist.getCurrentItem() != null && mPlaybackState == PlaybackState.Stopped) {
			playItem(playlist.getCurrentItem());
		}
	}

	public void setAutoPlay(boolean autoPlay) { mAutoPlay = autoPlay; }

	/** Brings a playlist just handed over in step with the service's state. */
	public void reset() {
		// The playlist's state is set from the service, never the other way round.
		if (mPlaylist != null) mPlaylist.setState(mPlaybackState);
	}

	/** Also points the playlist's current index at the item being played, when the list holds it. */
	public void refreshPlaylist() {
		if (mPlaylist != null && mCurrentItem != null) {
			int index = mPlaylist.indexOf(mCurrentItem.getUri());
			// The lookup is by URI, and -1 means the list does not hold the item, as with a URL
			// stream.
			if (index != -1 && !mPlaylist.isCurrentIndex(index)) mPlaylist.setCurrentIndex(index);
		}
		reset();
	}

	/** The row a screen shows as current; a stopped service starts from it next time. */
	public void setHistoryIndex(int index) {
		// While a track plays, the current index follows the track and this call is ignored.
		if (mPlaylist != null && mPlaybackState == PlaybackState.Stopped && mPlaylist.isValidIndex(index)) {
			mPlaylist.setCurrentIndex(index);
		}
	}

	/** Drops a track that is still preparing, so it does not start by itself. */
	public void clearPending() {
		// In any other state this call does nothing.
		if (mPlaybackState == PlaybackState.Preparing) stopPlayback();
	}

	public void setRepeatMode(RepeatMode mode) {
		if (mPlaylist != null) mPlaylist.setRepeatMode(mode);
	}

	public ShuffleMode getShuffleMode() {
		// With no playlist, SEQUENTIAL is reported.
		return mPlaylist != null ? mPlaylist.getShuffleMode() : ShuffleMode.SEQUENTIAL;
	}

	public PlaybackState getState() { return mPlaybackState; }

	public boolean isPlaying() { return mPlaybackState == PlaybackState.Playing; }

	public boolean isPaused() { return mPlaybackState == PlaybackState.Paused; }

	public boolean isActive() { return mPlaybackState != PlaybackState.Stopped; }

	public boolean isStreaming() { return mPlayer != null && mPlayer.isRemoteUrl(); }

	/** Milliseconds into the track; -1 while nothing is loaded or it is still preparing. */
	public int getPosition() {
		// While stopped or preparing, -1 is returned without asking the player.
		if (mPlayer == null || mPlaybackState == PlaybackState.Stopped || mPlaybackState == PlaybackState.Preparing) return -1;
		return mPlayer.getCurrentPosition();
	}
}
