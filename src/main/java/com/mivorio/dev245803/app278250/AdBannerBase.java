/*
 * The abstract banner contract: a subclass reports whether it has loaded and whether it suits a
 * screen, creates and validates its view, and gives its size. show places the banner in a layout
 * with an AdConfig and returns whether it did.
 */
package com.mivorio.dev245803.app278250;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Stand-in for the ad service's banner base class: the app ships without an ad service. */
public abstract class AdBannerBase {
	protected abstract boolean isLoaded();
	public abstract boolean isAvailableFor(Activity root);
	protected abstract boolean isViewValid(View view);
	public abstract boolean show(Activity activity, ViewGroup layout, AdConfig params);
	protected abstract int getWidth();
	protected abstract int getHeight();
	public abstract View createView(LayoutInflater layoutInflater);
}
