/*
 * Forwards data-model notifications to the chooser's adapter. onChanged becomes
 * notifyDataSetChanged and onInvalidated becomes notifyDataSetInvalidated, so lists bound to the
 * adapter refresh.
 */
package com.mivorio.dev245803.app278250;

import android.database.DataSetObserver;

final class ChooserDataObserver extends DataSetObserver {
    final ActivityChooserView chooser;

    ChooserDataObserver(ActivityChooserView paramActivityChooserView) {
        this.chooser = paramActivityChooserView;
    }

    public final void onChanged() {
        super.onChanged();
        chooser.adapter.notifyDataSetChanged();
    }

    public final void onInvalidated() {
        super.onInvalidated();
        chooser.adapter.notifyDataSetInvalidated();
    }
}
