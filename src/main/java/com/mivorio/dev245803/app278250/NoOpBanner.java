/*
 * An ad banner that never appears: zero size, no view, never valid, loaded or available, and show
 * always reports failure.
 */
package com.mivorio.dev245803.app278250;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class NoOpBanner extends AdBannerBase {
    @Override
    protected final int getHeight() {
        return 0;
    }

    @Override
    protected final int getWidth() {
        return 0;
    }

    @Override
    public final View createView(LayoutInflater inflater) {
        return null;
    }

    @Override
    protected final boolean isViewValid(View view) {
        return false;
    }

    @Override
    protected final boolean isLoaded() {
        return false;
    }

    @Override
    public final boolean isAvailableFor(Activity activity) {
        return false;
    }

    @Override
    public final boolean show(Activity activity, ViewGroup bannerLayout, AdConfig config) {
        // Nothing is added to bannerLayout.
        return false;
    }
}
