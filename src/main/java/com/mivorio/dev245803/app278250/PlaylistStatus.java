/*
 * valueOf reads these names back, so renaming or removing a constant makes stored values fail to
 * parse.
 */
package com.mivorio.dev245803.app278250;

/**
 * Status of a playlist manager. The names are stored in the managers' preferences and sent in
 * their STATUS extra.
 */
public enum PlaylistStatus {
	UNKNOWN, LOADING, EXPANDING, SAVING, FRESH, STALE, NOT_FOUND, ERROR_LOADING, ERROR_SAVING,
	ERROR_EXPANDING, SAVED, EXPANDED, CANCELLED_LOADING, CANCELLED_EXPANDING
}
