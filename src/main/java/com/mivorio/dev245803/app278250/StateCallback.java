package com.mivorio.dev245803.app278250;

/** Callback for changes of the player's state. */
public interface StateCallback {
}
