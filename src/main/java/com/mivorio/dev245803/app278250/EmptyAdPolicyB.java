/*
 * Ad placement policy that is never enabled for any activity and whose reset does nothing.
 */
package com.mivorio.dev245803.app278250;

import android.app.Activity;

/** A no-op class implementing AdPlacementBase. */
public final class EmptyAdPolicyB extends AdPlacementBase {

	@Override protected final boolean isEnabled() { return false; }
	@Override protected final boolean isEnabledFor(Activity activity) { return false; }
	@Override protected final void reset() {}
}
