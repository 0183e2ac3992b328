/*
 * target is null until something assigns it.
 */
package com.mivorio.dev245803.app278250;

/** Holds the target that a ReloadRunnable resets and applies again. */
class ReloadHost {
	Target target;

	interface Target {
		void resetState();
		void applyState();
	}
}
