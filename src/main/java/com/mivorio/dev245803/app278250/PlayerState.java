/*
 * Player states that MediaPlayerWrapper and its forwarder listeners record for the wrapped player.
 */
package com.mivorio.dev245803.app278250;

/** MediaPlayer states. */
public enum PlayerState {
    IDLE,
    ERROR,
    INITIALIZED,
    PREPARING,
    PREPARED,
    STARTED,
    STOPPED,
    PLAYBACK_COMPLETED,
    PAUSED,
    RELEASING,
    RELEASED
}
