package com.mivorio.dev245803.app278250;

/** Kind of player a screen uses. */
public enum PlayerType { STREAM }
