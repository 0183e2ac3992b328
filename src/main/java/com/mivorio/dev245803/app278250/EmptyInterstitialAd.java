package com.mivorio.dev245803.app278250;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** A no-op class implementing AdBannerBase. */
public final class EmptyInterstitialAd extends AdBannerBase {

	/** See {@link AdBannerBase#isLoaded()}. Returns false. */
	@Override protected final boolean isLoaded() { return false; }

	/** See {@link AdBannerBase#isAvailableFor(Activity)}. Returns false. */
	@Override public final boolean isAvailableFor(Activity root) { return false; }

	/** See {@link AdBannerBase#isViewValid(View)}. Returns false. */
	@Override protected final boolean isViewValid(View view) { return false; }

	/** See {@link AdBannerBase#show(Activity, ViewGroup, AdConfig)}. Returns false. */
	@Override public final boolean show(Activity activity, ViewGroup layout, AdConfig params) { return false; }

	/**
	 * Zero width and height, so this placeholder takes no space wherever its size is used.
	 */
	@Override protected final int getWidth() { return 0; }
	@Override protected final int getHeight() { return 0; }

	/**
	 * No view is ever created, so callers of createView receive null and must handle it.
	 */
	@Override public final View createView(LayoutInflater layoutInflater) { return null; }
}
