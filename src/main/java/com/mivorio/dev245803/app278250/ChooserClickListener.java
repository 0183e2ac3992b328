/*
 * Handles user input on the chooser: clicks on its default-activity and overflow buttons, long
 * clicks on the default button, taps on popup rows, and popup dismissal. Launches go through the
 * data model's chooseActivity. The chooser's isSelectingDefaultActivity flag decides whether a row
 * tap launches an activity or makes it the default.
 */
package com.mivorio.dev245803.app278250;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

final class ChooserClickListener implements View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {
    final ActivityChooserView chooser;

    private ChooserClickListener(ActivityChooserView paramActivityChooserView) {
        this.chooser = paramActivityChooserView;
    }

    public final void onClick(View paramView) {
        if (chooser.defaultActivityButton == paramView) {
            chooser.dismissPopup();
            ResolveInfo localResolveInfo = this.chooser.adapter.getDefaultActivity();
            ChooserAdapter adapter = this.chooser.adapter;
            DataModel dataModel = adapter.getDataModel();
            // The default activity's index is looked up so chooseActivity can build the launch
            // intent; nothing starts when it returns null.
            int i = dataModel.getActivityIndex(localResolveInfo);
            Intent localIntent2 = this.chooser.adapter.getDataModel().chooseActivity(i);
            if (localIntent2 != null) {
                this.chooser.context.startActivity(localIntent2);
            }
        } else {
            if (chooser.expandActivityOverflowButton == paramView) {
                // Opening the popup from the overflow button leaves default-selection mode, so row
                // taps launch activities.
                chooser.isSelectingDefaultActivity = false;
                chooser.showPopupUnchecked(chooser.initialActivityCount);
            } else {
                throw new IllegalArgumentException();
            }
        }
    }

    /**
     * Forwards the dismissal to the chooser's listener, if one is set, then tells the provider its
     * sub-UI is hidden.
     */
    public final void onDismiss() {
        if (chooser.onDismissListener != null) {
            PopupWindow.OnDismissListener localOnDismissListener =  chooser.onDismissListener;
            localOnDismissListener.onDismiss();
        }
        if (chooser.provider != null) {
            chooser.provider.subUiVisibilityChanged(false);
        }
    }

    public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        ChooserAdapter chooserAdapter = (ChooserAdapter) paramAdapterView.getAdapter();
        switch (chooserAdapter.getItemViewType(paramInt)) {
            case 0:
                chooser.dismissPopup();
                if (chooser.isSelectingDefaultActivity) {
                    // Position 0 is ignored here; any other row becomes the default.
                    if (paramInt > 0) {
                        DataModel localDataModel = chooser.adapter.getDataModel();
                        localDataModel.setDefaultActivity(paramInt);
                    }
                } else {
                    // When the default action is hidden, the position is raised by one, so row 0
                    // launches model index 1.
                    if (!chooser.adapter.isShowDefaultAction()) {
                        paramInt += 1;
                    }
                    Intent intent = chooser.adapter.getDataModel().chooseActivity(paramInt);
                    if (intent != null) {
                        chooser.context.startActivity(intent);
                    }
                }
                return;
            case 1:
                // The footer reopens the popup with no cap, listing every activity.
                chooser.showPopupUnchecked(Integer.MAX_VALUE);
                return;
            default:
                throw new IllegalArgumentException();
        }
    }

    public final boolean onLongClick(View paramView) {
        if (chooser.defaultActivityButton != paramView) {
            throw new IllegalArgumentException();
        }
        // A long click enters default-selection mode only when the adapter has rows; the click is
        // consumed either way.
        int i = chooser.adapter.getCount();
        if (i > 0) {
            chooser.isSelectingDefaultActivity = true;
            chooser.showPopupUnchecked(chooser.initialActivityCount);
        }
        return true;
    }

    ChooserClickListener(ActivityChooserView paramActivityChooserView, byte paramByte) {
        this(paramActivityChooserView);
    }
}
