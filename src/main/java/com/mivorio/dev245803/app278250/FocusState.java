package com.mivorio.dev245803.app278250;

/** Audio focus held by AudioService. */
public enum FocusState { NoFocusNoDuck, NoFocusCanDuck, Focused }
