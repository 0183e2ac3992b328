package com.mivorio.dev245803.app278250;

/** Order in which a playlist advances. */
public enum ShuffleMode { SEQUENTIAL, SHUFFLE }
