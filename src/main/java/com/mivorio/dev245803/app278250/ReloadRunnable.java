/*
 * When run, resets the state of the owner's target and then reapplies it, in that order.
 */
package com.mivorio.dev245803.app278250;

final class ReloadRunnable implements Runnable {
    final ReloadHost owner;

    ReloadRunnable(ReloadHost paramHost) {
        owner = paramHost;
    }

    public final void run() {
        owner.target.resetState();
        owner.target.applyState();
    }
}
