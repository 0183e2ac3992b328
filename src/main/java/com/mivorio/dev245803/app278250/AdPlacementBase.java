/*
 * The abstract placement policy a subclass fills in: whether placement is on at all, whether it
 * applies to a given screen, and a reset.
 */
package com.mivorio.dev245803.app278250;

import android.app.Activity;

/** Stand-in for the ad service's placement policy base class: the app ships without an ad service. */
public abstract class AdPlacementBase {
	protected abstract boolean isEnabled();
	protected abstract boolean isEnabledFor(Activity activity);
	protected abstract void reset();
}
