/*
 * Treats a screen as small exactly when DisplayUtils does not report it as taller than 500 pixels.
 */
package com.mivorio.dev245803.app278250;

import android.content.Context;

public final class ScreenSizes {
    public static boolean isSmallScreen(Context paramContext) {
        boolean bool = DisplayUtils.isTallDisplay(paramContext);
        if (!bool) {
            return true;
        }
        return false;
    }
}
