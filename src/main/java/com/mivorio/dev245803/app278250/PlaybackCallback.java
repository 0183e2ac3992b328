package com.mivorio.dev245803.app278250;

/** Callback for changes of the player's current action. */
public interface PlaybackCallback {
}
