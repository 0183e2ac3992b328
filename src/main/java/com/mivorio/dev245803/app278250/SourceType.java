package com.mivorio.dev245803.app278250;

/** Enum that indicates how data is sourced in MediaPlayerWrapper. */
public enum SourceType { NONE, FILE_DESCRIPTOR, PATH_OR_URL, CONTENT_URI }
