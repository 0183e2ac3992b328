/*
 * Static hooks a screen calls at each lifecycle stage, from attaching a banner through back press
 * and destroy. Every body is empty, so the calls have no effect and need no particular order.
 */
package com.mivorio.dev245803.app278250;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service's lifecycle hooks: the app ships without an ad service, so no banner
 * is attached and nothing is tracked.
 */
public final class AdManager {
	private AdManager() {}

	public static void attachBanner(Activity activity, LinearLayout layout, AdConfig config, boolean top) {}
	public static void onActivityStarted(Activity activity) {}
	public static void onActivityResumed(Activity activity) {}
	public static void stopTracking() {}
	public static void onActivityPaused(Activity activity) {}
	public static void activityStopped() {}
	public static void onActivityDestroyed(Activity activity) {}
	public static void onActivityBackPressed(Activity activity) {}
}
