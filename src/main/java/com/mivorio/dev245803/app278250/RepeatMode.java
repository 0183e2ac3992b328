package com.mivorio.dev245803.app278250;

/** What a playlist does at the end of a track or of the list. */
public enum RepeatMode { OFF, ONE_TRACK, ALL_TRACKS }
