/*
 * Reports whether the display is taller than 500 pixels, reading metrics from an Activity's
 * default display or else from the context's resources.
 */
package com.mivorio.dev245803.app278250;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class DisplayUtils {
    public static boolean isTallDisplay(Context paramContext) {
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        if (paramContext != null) {
            if (paramContext instanceof Activity) {
                ((Activity) paramContext).getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
            } else {
                Resources localResources = paramContext.getResources();
                localDisplayMetrics = new DisplayMetrics();
                if (localResources != null) {
                    localDisplayMetrics = localResources.getDisplayMetrics();
                }
            }
        }
        // A null context yields true; otherwise the result is heightPixels above 500, so 480 gives
        // false and 800 gives true.
        boolean bool = true;
        if ((paramContext != null) && (localDisplayMetrics != null)) {
            bool = localDisplayMetrics.heightPixels > 500;
        }
        return bool;
    }
}
