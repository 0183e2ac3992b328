/*
 * Keeps the chooser popup in step with layout passes. While a popup is showing, each global layout
 * dismisses it if the chooser is no longer shown. Otherwise it calls show again, which repositions
 * the popup, and reports the sub-UI as visible to the provider.
 */
package com.mivorio.dev245803.app278250;

import android.view.ViewTreeObserver;

final class ChooserLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ActivityChooserView chooser;

    ChooserLayoutListener(ActivityChooserView paramActivityChooserView) {
        this.chooser = paramActivityChooserView;
    }

    public final void onGlobalLayout() {
        boolean bool = this.chooser.isShowingPopup();
        if (bool) {
            if (!this.chooser.isShown()) {
                this.chooser.getListPopupWindow().dismiss();
            } else {
                this.chooser.getListPopupWindow().show();
                if (this.chooser.provider != null) {
                    this.chooser.provider.subUiVisibilityChanged(true);
                }
            }
        }
    }
}
