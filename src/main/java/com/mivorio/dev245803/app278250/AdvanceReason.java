package com.mivorio.dev245803.app278250;

/** Why a playlist moves on: a user's skip, or the end of the current track. */
public enum AdvanceReason { MANUAL, COMPLETED }
