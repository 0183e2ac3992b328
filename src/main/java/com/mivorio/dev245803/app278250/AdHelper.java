/*
 * setup accepts a screen and does nothing with it, and the private constructor blocks instances.
 */
package com.mivorio.dev245803.app278250;

import android.app.Activity;

/** Stand-in for the ad service's start-up call: the app ships without an ad service. */
public final class AdHelper {
	private AdHelper() {}

	public static void setup(Activity activity) {}
}
