package com.mivorio.dev245803.app278250;

import android.database.DataSetObserver;

/**
 * Passes every data-model change on to the chooser.
 */
final class ChooserChangeObserver extends DataSetObserver {
    final ActivityChooserView chooser;

    ChooserChangeObserver(ActivityChooserView paramActivityChooserView) {
        this.chooser = paramActivityChooserView;
    }

    public final void onChanged() {
        super.onChanged();
        this.chooser.updateAppearance();
    }
}
