package com.mivorio.dev245803.app278250;

/** State of a PlaylistFile load or save; CANCELLED is set from another thread to stop it. */
public enum TaskState { PENDING, LOADING, SAVING, FINISHED, FAILED, CANCELLED }
