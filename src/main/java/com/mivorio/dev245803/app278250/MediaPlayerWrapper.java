package com.mivorio.dev245803.app278250;

import android.media.MediaPlayer;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * MediaPlayer wrapper that keeps track of the player's state and forwards the
 * player's callbacks to listeners that can be assigned at any time.
 */
public final class MediaPlayerWrapper {
	// note: This class has many package-level/default members to assist the forwarder classes.

	// listeners - we install our own listeners that just forward to listeners that are assigned anytime
	MediaPlayer.OnPreparedListener onPreparedListener;
	/**
	 * Client listeners; the forwarders update the state first and then call these. Null means
	 * nothing is forwarded.
	 */
	MediaPlayer.OnCompletionListener onCompletionListener;
	MediaPlayer.OnSeekCompleteListener onSeekCompleteListener;

	MediaPlayer.OnInfoListener onInfoListener;
	MediaPlayer.OnErrorListener onErrorListener;

	// our callbacks for outside clients
	private PlaybackCallback playbackCallback;
	private StateCallback stateCallback;

	/**
	 * When set, the position is estimated from the clock while the player reports 0. Only set for
	 * remote URLs.
	 */
	boolean trackingPosition;
	/**
	 * Zero means the clock is not running.
	 */
	long playStartTime;
	/**
	 * Milliseconds already played before playStartTime.
	 */
	private long basePosition;

	PlayerHolder dataSourceHelper;
	SourceType sourceType = SourceType.NONE;
	String dataSource     = "";

	/**
	 * Applied to a player only in recreate.
	 */
	private MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener;
	private MediaPlayer.OnBufferingUpdateListener  onBufferingUpdateListener;
	
	// Forwarders

	private MediaPlayer.OnPreparedListener preparedForwarder = 
		new PreparedForwarder(this);

	private MediaPlayer.OnCompletionListener completionForwarder = 
		new CompletionForwarder(this);

	private MediaPlayer.OnErrorListener errorForwarder = 
		new ErrorForwarder(this);

	MediaPlayer player;

	/**
	 * Volatile because the forwarders update these from player callbacks.
	 */
	volatile PlayerState   state  = PlayerState.IDLE;
	volatile MediaCommand  action = MediaCommand.NONE;

	/** Create a new player wrapper. A new instance starts in the Idle state. */
	MediaPlayerWrapper() {

		// The forwarders keep state in step with prepared, completion and error events.
		player = new MediaPlayer();
		player.setOnPreparedListener(preparedForwarder);
		player.setOnCompletionListener(completionForwarder);
		player.setOnErrorListener(errorForwarder);
	}

	/** Return true if player's state is "Preparing"; false for all other states. */
	private boolean isPreparing() { return state == PlayerState.PREPARING; }

	/**
	 * Abandons the current player instance and creates a new one.
	 * Note that the player will create its internal state over again, i.e. it will be in Idle state
	 * with no data source assigned.
	 */
	public final void recreate() {
		// A preparing player is released on its own thread so this call does not wait for it.
		if ( isPreparing() ) {
			// release the preparing player on a separate thread
			new Thread(new PlayerReleaser(player)).start();
		}
		else if ( player != null )
			player.release();

		player = new MediaPlayer();
		// Back to Idle with no source, so setDataSource is allowed again.
		setState(PlayerState.IDLE);

		action = MediaCommand.NONE;
		sourceType = SourceType.NONE;
		dataSource = "";
		playStartTime = basePosition = 0;

		player.setOnPreparedListener(preparedForwarder);
		player.setOnCompletionListener(completionForwarder);
		player.setOnErrorListener(errorForwarder);
		// A new MediaPlayer has none of the optional listeners, so they are installed again.
		if ( onBufferingUpdateListener != null ) 
			player.setOnBufferingUpdateListener(onBufferingUpdateListener);
		if ( onInfoListener != null ) 
			player.setOnInfoListener(onInfoListener);
		if ( onSeekCompleteListener != null ) 
			player.setOnSeekCompleteListener(onSeekCompleteListener);
		if ( onVideoSizeChangedListener != null )
			player.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
	}
	
	// * Player commands *
	// These forward to MediaPlayer's counterparts and record the current action.

	/** Set the volume of the player for both channels.
		
		@throws IllegalStateException if player is not in a valid state
	 	@see isActionAllowed */
	public final void setVolume(float leftVolume, float rightVolume) {
		// The action is recorded before the check, so a rejected command still becomes the current
		// action.
		setAction(MediaCommand.SET_VOLUME);
		if (!isActionAllowed(MediaCommand.SET_VOLUME))
			throw (new IllegalStateException());
		player.setVolume(leftVolume, rightVolume);
	}

	/** Move the player to the given position in milliseconds.
		
	 	@throws IllegalStateException if player is not in a valid state
	 	@see isActionAllowed */
	public final void seekTo(int msec) {
		setAction(MediaCommand.SEEK_TO);
		if (!isActionAllowed(MediaCommand.SEEK_TO))
			throw (new IllegalStateException());
		player.seekTo(msec);
		// Restarts the estimate at the seek target. For example, seeking to 30000 while started
		// gives base 30000 and the clock starting now.
		if ( trackingPosition ) {
			basePosition = msec;
			playStartTime = state == PlayerState.STARTED // the clock only runs while started
				? System.currentTimeMillis() : 0L;
		}
	}

	/** Set the current action to the given parameter.
		
		@param newAction New action. We change ACTION only if newAction is a legitimate action. */
	final void setAction(MediaCommand newAction) {
		// Invalid commands leave the current action unchanged.
		if (newAction.isValid()) action = newAction;
	}

	/** Set the current state of the underlying player to the given parameter.
	 	
	 	@param newState New state. Note that if state does not change, nothing happens. */
	final void setState(PlayerState newState) {
		if ( newState != state ) {
			state = newState;
		}
	}

	/** Set the data source (file path or URL) to use. Only allowed in the Idle state.
		
	 	@param path The path of the file, or the URL of a stream
	 	@throws IllegalStateException if player is not in the Idle state
	*/
	public final void setDataSource(String path) throws IOException {
		setAction(MediaCommand.SET_DATA_SOURCE);
		if (state != PlayerState.IDLE) {
			throw (new IllegalStateException());
		}
		
		try {
			player.setDataSource(path);
			sourceType = SourceType.PATH_OR_URL;
			dataSource = path;
			// INITIALIZED must be set before isRemoteUrl runs, because isRemoteUrl requires
			// isActive.
			setState(PlayerState.INITIALIZED);
			trackingPosition = isRemoteUrl();
		} catch (IllegalArgumentException e) {
			// On any failure the state becomes ERROR and the exception is rethrown. sourceType and
			// dataSource keep their old values.
			setState(PlayerState.ERROR);
			throw (e);
		} catch (IllegalStateException e) {
			setState(PlayerState.ERROR);
			throw (e);
		} catch (IOException e) {
			setState(PlayerState.ERROR);
			throw (e);
		}
	}

	/** Set an open file, such as an asset, as the data source. Only allowed in the Idle state.

	 	@throws IllegalStateException if player is not in the Idle state
	*/
	public final void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
		setAction(MediaCommand.SET_DATA_SOURCE);
		if (state != PlayerState.IDLE) {
			throw (new IllegalStateException());
		}
		try {
			player.setDataSource(fd, offset, length);
		} catch (IOException e) {
			setState(PlayerState.ERROR);
			throw (e);
		} catch (RuntimeException e) {
			setState(PlayerState.ERROR);
			throw (e);
		}
		sourceType = SourceType.FILE_DESCRIPTOR;
		dataSource = "";
		setState(PlayerState.INITIALIZED);
		trackingPosition = false;
	}

	/** Start preparing; the prepared forwarder moves the state on to Prepared.

	 	@throws IllegalStateException if player is not in a valid state
	 	@see isActionAllowed */
	public final void prepareAsync() {
		setAction(MediaCommand.PREPARE_ASYNC);
		if (!isActionAllowed(MediaCommand.PREPARE_ASYNC)) throw (new IllegalStateException());
		// Set first, because a player may report prepared before this call returns.
		setState(PlayerState.PREPARING);
		player.prepareAsync();
	}

	/** Start or resume playback.

	 	@throws IllegalStateException if player is not in a valid state
	 	@see isActionAllowed */
	public final void start() {
		setAction(MediaCommand.START);
		if (!isActionAllowed(MediaCommand.START)) throw (new IllegalStateException());
		player.start();
		// The position estimate's clock runs from here.
		if ( trackingPosition ) {
			playStartTime = System.currentTimeMillis();
		}
		setState(PlayerState.STARTED);
	}

	/** Length of the track in milliseconds; -1 when it is not known in the current state. */
	public final int getDuration() {
		setAction(MediaCommand.GET_DURATION);
		return isActionAllowed(MediaCommand.GET_DURATION) ? player.getDuration() : -1;
	}

	/** Set the loop parameter.
	 	
	 	@throws IllegalStateException if player is not in a valid state
		@see isActionAllowed */
	public final void setLooping(boolean looping){
		setAction(MediaCommand.SET_LOOPING);
		if (!isActionAllowed(MediaCommand.SET_LOOPING)) throw (new IllegalStateException());
		player.setLooping(looping);
	}
	
	public final boolean isActive() {
		// Calling isPlaying here records IS_PLAYING as the current action.
		return
			isPlaying() || 			// True when playing
			isPaused() || 			// True when in the Paused state
			state == PlayerState.INITIALIZED ||
			state == PlayerState.PREPARING ||
			state == PlayerState.PREPARED ||
			state == PlayerState.PLAYBACK_COMPLETED;
	}
	
	// * Player state queries *

	/** Return true if command is allowed in current player state; false otherwise. 
	 
	 	@return false if player is not in a valid state
	 * @see MediaCommand
	 * @see PlayerState */
	public final boolean isActionAllowed(MediaCommand action) {
		return action.isAllowedIn(state);
	}

	/** Return true if the active data source is an http, https or rtsp URL. */
	public final boolean isRemoteUrl() {
		return isActive() && sourceType == SourceType.PATH_OR_URL 
			&& dataSource != null &&
			( ( dataSource.length() > 4 && "http:".equalsIgnoreCase(dataSource.substring(0, "http:".length())) )
			|| ( dataSource.length() > 5 && "https:".equalsIgnoreCase(dataSource.substring(0, "https:".length())) )
			|| ( dataSource.length() > 4 && "rtsp:".equalsIgnoreCase(dataSource.substring(0, "rtsp:".length())) ) );
	}
	/** Return true if the player is playing; false if not, or if the query is
	 	not allowed in the current state. */
	public final boolean isPlaying() {
		setAction(MediaCommand.IS_PLAYING);
		// Returns false without touching the player when the query is not allowed.
		return isActionAllowed(MediaCommand.IS_PLAYING) ? player.isPlaying() : false;	
	}
	
	/** Return true if player's state is "Paused"; false for all other states. */
	public final boolean isPaused() { return state == PlayerState.PAUSED; }
	
	/** Pause player, if possible. 
	 
	 	@throws IllegalStateException if player is not in a valid state
	 	@see isActionAllowed */
	public final void pause() {
		setAction(MediaCommand.PAUSE);
		if (!isActionAllowed(MediaCommand.PAUSE)) throw (new IllegalStateException());
		player.pause();
		// Adds the elapsed time and stops the clock. With base 10000 and 4000 ms played, base
		// becomes 14000.
		if ( trackingPosition && playStartTime > 0 ) {
			basePosition += System.currentTimeMillis() - playStartTime;
			playStartTime = 0;
		}
		setState(PlayerState.PAUSED);
	}

	/** Reset player. After reset, setDataSource has to be called again. */
	public final void reset() {
		setAction(MediaCommand.RESET);
		// This has no isActionAllowed check and always calls the player.
		player.reset();
		if ( trackingPosition ) {
			playStartTime = basePosition = 0;
		}
		setState(PlayerState.IDLE);
	}
	
	/** Release the player and set player to null.
		If player was 'preparing', the release runs on a new thread so the calling thread can continue its work. */
	public final synchronized void release() {
		// Read before the state is overwritten with RELEASING.
		boolean preparing = isPreparing();
		
		setAction(MediaCommand.RELEASE);
		setState(PlayerState.RELEASING);
		if ( preparing ) {
			new Thread(new PlayerReleaser(player)).start();
		}
		else {
			player.release();
		}
		setState(PlayerState.RELEASED);
		// recreate checks for null before releasing, so it may follow this call.
		player = null;
	}
	
	/** Get the current position of the player, in milliseconds.
		For remote sources, as long as the player reports 0, the position is
		estimated from the time spent playing.

	 	@return Milliseconds into the current track if command was 
	 		executed; 0 if command was not allowed.
	 	@see isActionAllowed */
	public final int getCurrentPosition() {
		int position = 0;
		setAction(MediaCommand.GET_CURRENT_POSITION);
		if (isActionAllowed(MediaCommand.GET_CURRENT_POSITION)) {
			if ( trackingPosition ) {
				position = player.getCurrentPosition();
				// While the player reports 0, the position is estimated. With base 5000 and 2000
				// ms since start, it returns 7000.
				if ( position == 0 ) {
					if ( basePosition > 0 || playStartTime > 0 ) position = (int)( playStartTime > 0 ? basePosition + (System.currentTimeMillis() - playStartTime) : basePosition );
				}
				else {
					// The first nonzero report ends tracking for good.
					playStartTime = basePosition = 0;
					trackingPosition = false;
				}
			}
			else position = player.getCurrentPosition();
		}
		return position;
	}
}
