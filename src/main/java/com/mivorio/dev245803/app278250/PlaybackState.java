package com.mivorio.dev245803.app278250;

/** State of AudioService's playback; the name travels in the STATE extra of STATE_CHANGED. */
public enum PlaybackState { Stopped, Preparing, Playing, Paused }
