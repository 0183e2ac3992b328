/*
 * One method lets a caller cancel a running track info task.
 */
package com.mivorio.dev245803.app278250;

/** A running track info task that can be cancelled. */
public interface InfoLoadTask {
	boolean cancel(boolean mayInterruptIfRunning);
}
