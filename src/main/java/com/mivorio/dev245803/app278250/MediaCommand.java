/*
 * Maps each player command to the PlayerStates in which it may be issued; isValid tells the
 * placeholder NONE apart from real commands.
 */
package com.mivorio.dev245803.app278250;

/** Commands of MediaPlayerWrapper, with the player states each is allowed in. */
public enum MediaCommand {
	NONE, SET_VOLUME, SEEK_TO, SET_DATA_SOURCE, SET_LOOPING, IS_PLAYING, PAUSE, RESET, RELEASE,
	GET_CURRENT_POSITION, START, PREPARE_ASYNC, GET_DURATION;

	/** NONE is no command, so it never replaces the current action. */
	final boolean isValid() { return this != NONE; }

	/** MediaPlayer's table of valid states for each call. */
	final boolean isAllowedIn(PlayerState state) {
		// Checked before the switch, so even RESET and RELEASE are refused once release has begun.
		if (state == PlayerState.RELEASING || state == PlayerState.RELEASED) return false;
		switch (this) {
		case SET_DATA_SOURCE:
			return state == PlayerState.IDLE;
		case PREPARE_ASYNC:
			return state == PlayerState.INITIALIZED || state == PlayerState.STOPPED;
		case START:
		case SEEK_TO:
			return state == PlayerState.PREPARED || state == PlayerState.STARTED
				|| state == PlayerState.PAUSED || state == PlayerState.PLAYBACK_COMPLETED;
		case PAUSE:
			return state == PlayerState.STARTED || state == PlayerState.PAUSED;
		case GET_DURATION:
			return state == PlayerState.PREPARED || state == PlayerState.STARTED || state == PlayerState.STOPPED
				|| state == PlayerState.PAUSED || state == PlayerState.PLAYBACK_COMPLETED;
		case SET_VOLUME:
		case SET_LOOPING:
		case IS_PLAYING:
		case GET_CURRENT_POSITION:
			// Every state except ERROR and PREPARING passes, besides the release states already
			// refused above; IDLE is allowed.
			return state != PlayerState.ERROR && state != PlayerState.PREPARING;
		case RESET:
		case RELEASE:
			return true;
		default:
			// NONE lands here, so it is allowed in no state.
			return false;
		}
	}
}
