/*
 * Declares two callbacks: onReset, and onAttach, which receives a View.
 */
package com.mivorio.dev245803.app278250;

import android.view.View;

public abstract interface ViewCallback {

    abstract public void onReset();

    abstract public void onAttach(View paramView);
}
