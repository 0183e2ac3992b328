/*
 * Tables that turn the ordinal of PlaylistStatus, PlaybackState and RepeatMode constants into
 * fixed numbers starting at 1, filled at runtime from ordinal so they stay right even if an enum's
 * order changes.
 */
package com.mivorio.dev245803.app278250;

final class SwitchMaps {

    /**
     * Sized by the enum's constant count; constants not listed keep 0.
     */
    static final int[] PLAYLIST_STATUS = new int[PlaylistStatus.values().length];
    static final int[] PLAYBACK_STATE;
    static final int[] REPEAT_MODE;

    static {
        // Each store is guarded, so a listed constant absent at runtime throws NoSuchFieldError,
        // is skipped and leaves its slot at 0. Example: PLAYBACK_STATE[Paused.ordinal()] holds 4.
        try {
            PLAYLIST_STATUS[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (java.lang.NoSuchFieldError ignored) {}
        try {
            PLAYLIST_STATUS[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (java.lang.NoSuchFieldError ignored) {}
        try {
            PLAYLIST_STATUS[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (java.lang.NoSuchFieldError ignored) {}
        PLAYBACK_STATE = new int[PlaybackState.values().length];
        try {
            PLAYBACK_STATE[PlaybackState.Preparing.ordinal()] = 1;
        } catch (java.lang.NoSuchFieldError ignored) {}
        try {
            PLAYBACK_STATE[PlaybackState.Stopped.ordinal()] = 2;
        } catch (java.lang.NoSuchFieldError ignored) {}
        try {
            PLAYBACK_STATE[PlaybackState.Playing.ordinal()] = 3;
        } catch (java.lang.NoSuchFieldError ignored) {}
        try {
            PLAYBACK_STATE[PlaybackState.Paused.ordinal()] = 4;
        } catch (java.lang.NoSuchFieldError ignored) {}
        REPEAT_MODE = new int[RepeatMode.values().length];
        try {
            REPEAT_MODE[RepeatMode.OFF.ordinal()] = 1;
        } catch (java.lang.NoSuchFieldError ignored) {}
        try {
            REPEAT_MODE[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (java.lang.NoSuchFieldError ignored) {}
        try {
            REPEAT_MODE[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (java.lang.NoSuchFieldError ignored) {}
    }

}
