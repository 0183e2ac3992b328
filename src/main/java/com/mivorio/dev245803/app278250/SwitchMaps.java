package com.mivorio.dev245803.app278250;

final class SwitchMaps {

    static final int[] $SwitchMap$com$mivorio$dev245803$app278250$ErrorType = new int[PlaylistStatus.values().length];
    static final int[] $SwitchMap$com$mivorio$dev245803$app278250$PlaybackState;
    static final int[] $SwitchMap$com$mivorio$dev245803$app278250$RepeatMode;

    static {
        try {
            $SwitchMap$com$mivorio$dev245803$app278250$ErrorType[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (java.lang.NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$mivorio$dev245803$app278250$ErrorType[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (java.lang.NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$mivorio$dev245803$app278250$ErrorType[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (java.lang.NoSuchFieldError ignored) {}
        $SwitchMap$com$mivorio$dev245803$app278250$PlaybackState = new int[PlaybackState.values().length];
        try {
            $SwitchMap$com$mivorio$dev245803$app278250$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
        } catch (java.lang.NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$mivorio$dev245803$app278250$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
        } catch (java.lang.NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$mivorio$dev245803$app278250$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
        } catch (java.lang.NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$mivorio$dev245803$app278250$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
        } catch (java.lang.NoSuchFieldError ignored) {}
        $SwitchMap$com$mivorio$dev245803$app278250$RepeatMode = new int[RepeatMode.values().length];
        try {
            $SwitchMap$com$mivorio$dev245803$app278250$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        } catch (java.lang.NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$mivorio$dev245803$app278250$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (java.lang.NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$mivorio$dev245803$app278250$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (java.lang.NoSuchFieldError ignored) {}
    }

}
