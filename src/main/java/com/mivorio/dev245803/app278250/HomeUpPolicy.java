package com.mivorio.dev245803.app278250;

import android.app.Activity;

/** Decides whether an activity shows its home button as up. The decision is
 	made on the first call and cached afterwards. */
public final class HomeUpPolicy {
	private boolean initialized;
	private boolean useHomeAsUp;

	/** Return true if the activity needs to show a home button as up. 
	 
	 	@param activity The activity asking. 
	 	@param policy The navigation policy; "none" disables the home button unless the activity has an action bar.
	 	@return the cached decision. */
	public final boolean shouldUseHomeAsUp(Activity activity, String policy) {
		// Decided once. Later calls ignore both arguments and return the cached result.
		if ( !initialized ) {
			// Any policy other than "none", including null, enables it. "none" enables it only
			// when an action bar is found.
			useHomeAsUp = 
				!"none".equals(policy) || 
				ActionBarHelper.findActionBar(activity) != null; 
			initialized = true;
		}
		return useHomeAsUp;
	}
}
