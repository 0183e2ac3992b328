/*
 * Shared static counters plus a switch that always reports disabled.
 */
package com.mivorio.dev245803.app278250;

public final class AppFlags {
    public static int pendingCount = 0;
    public static int retryCount = 0;

    public static boolean isEnabled() {

        return false;
    }
}
