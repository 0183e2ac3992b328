package com.mivorio.dev245803.app278250;

/** How a playlist came about. */
public enum PlaylistSource { AUTOMATIC }
