/*
 * A popup chooser over a DataModel, built from an inflated layout with two buttons. The buttons'
 * clicks and long clicks, and the popup's item clicks and dismissal, all go to one
 * ChooserClickListener, and a ChooserAdapter over the model feeds the list. updateAppearance sets
 * the buttons from the adapter's state. showPopupUnchecked sizes and shows the list and adds a
 * layout listener, which dismissPopup removes again. The model is observed only while the view is
 * attached to a window.
 */
package com.mivorio.dev245803.app278250;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.actionbarsherlock.internal.widget.IcsListPopupWindow;
import com.actionbarsherlock.view.ActionProvider;

/**
 * An action-bar control to choose one of the activities of a DataModel: a button that starts the
 * default (best ranked) activity once a choice is recorded, and an overflow button that opens a
 * popup list of the activities, capped at initialActivityCount rows with a "see all" footer.
 * A long click on the default button opens the list to pick a new default.
 */
class ActivityChooserView extends FrameLayout {
    static final boolean SUPPORTS_ACTIVATED = Build.VERSION.SDK_INT >= 11;

    final Context context;
    final ChooserAdapter adapter;
    final DataSetObserver modelDataSetObserver = new ChooserDataObserver(this);
    final View defaultActivityButton;
    final View expandActivityOverflowButton;
    boolean isSelectingDefaultActivity;
    /**
     * This is the row cap passed in for the first showing. For example, with 4 and more rows to
     * list than that, the popup shows 3 activities and the footer.
     */
    int initialActivityCount = 4;
    PopupWindow.OnDismissListener onDismissListener;
    ActionProvider provider;

    private final ImageView defaultActivityImage;
    private final ImageView overflowImage;
    private final ChooserClickListener callbacks = new ChooserClickListener(this, (byte) 0);
    private final ChooserLayoutListener layoutListener = new ChooserLayoutListener(this);
    private IcsListPopupWindow popup;

    ActivityChooserView(Context context) {
        super(context);
        this.context = context;
        adapter = new ChooserAdapter(this, (byte) 0);
        adapter.registerDataSetObserver(new ChooserChangeObserver(this));
        LayoutInflater.from(context).inflate(R.layout.abs__activity_chooser_view, this, true);
        defaultActivityButton = findViewById(R.id.abs__default_activity_button);
        defaultActivityButton.setOnClickListener(callbacks);
        defaultActivityButton.setOnLongClickListener(callbacks);
        defaultActivityImage = (ImageView) defaultActivityButton.findViewById(R.id.abs__image);
        expandActivityOverflowButton = findViewById(R.id.abs__expand_activities_button);
        expandActivityOverflowButton.setOnClickListener(callbacks);
        overflowImage = (ImageView) expandActivityOverflowButton.findViewById(R.id.abs__image);
    }

    final void setActivityChooserModel(DataModel model) {
        adapter.setDataModel(model);
    }

    final void setExpandActivityOverflowButtonDrawable(Drawable drawable) {
        overflowImage.setImageDrawable(drawable);
    }

    final IcsListPopupWindow getListPopupWindow() {
        // The popup is built on first use and then kept. Its adapter, anchor, modality and
        // listeners are set only here.
        if (popup == null) {
            popup = new IcsListPopupWindow(getContext());
            popup.setAdapter(adapter);
            popup.setAnchorView(this);
            popup.setModal(true);
            popup.setOnItemClickListener(callbacks);
            popup.setOnDismissListener(callbacks);
        }
        return popup;
    }

    final boolean isShowingPopup() {
        return popup != null && popup.isShowing();
    }

    final void dismissPopup() {
        if (isShowingPopup()) {
            popup.dismiss();
            // The layout listener is removed only when a popup was showing. isAlive is checked
            // because a tree observer that is no longer alive throws on removal.
            ViewTreeObserver observer = getViewTreeObserver();
            if (observer.isAlive()) {
                observer.removeGlobalOnLayoutListener(layoutListener);
            }
        }
    }

    /**
     * Shows at most maxCount rows; when more activities are listed, the last row is the footer that
     * reopens the list with all of them. The activity on the default button is left out of the
     * list unless a new default is being picked.
     */
    void showPopupUnchecked(int maxCount) {
        // The layout listener is added on every show, and dismissPopup removes it.
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        boolean defaultShown = defaultActivityButton.getVisibility() == VISIBLE;
        // Trace: with the default button visible and no new default being picked, listDefault is
        // false, so the default activity is left out and rows is one less than the count. When a
        // new default is being picked, the default is listed as well.
        boolean listDefault = isSelectingDefaultActivity || !defaultShown;
        adapter.setShowDefaultAction(listDefault, listDefault && defaultShown);
        int rows = adapter.getActivityCount() - (listDefault ? 0 : 1);
        // Integer.MAX_VALUE means "show everything" and never gets a footer. For example, maxCount
        // 4 with 5 rows turns the footer on and caps the list at 3 activities, so 4 rows are
        // shown.
        boolean footer = maxCount != Integer.MAX_VALUE && rows > maxCount;
        adapter.setShowFooter(footer);
        adapter.setMaxActivityCount(footer ? maxCount - 1 : maxCount);
        IcsListPopupWindow listPopup = getListPopupWindow();
        Resources res = getResources();
        // The content width is capped at the larger of half the screen width and the preference
        // dialog width dimension.
        int maxWidth = Math.max(res.getDisplayMetrics().widthPixels / 2, res.getDimensionPixelSize(R.dimen.abs__config_prefDialogWidth));
        listPopup.setContentWidth(Math.min(adapter.measureContentWidth(), maxWidth));
        listPopup.show();
        if (provider != null) {
            // The provider is told that its sub-UI is now visible.
            provider.subUiVisibilityChanged(true);
        }
    }

    /**
     * The overflow button is enabled when there is a row to list; the default button shows the
     * default activity's icon once a choice has been recorded.
     */
    void updateAppearance() {
        DataModel model = adapter.getDataModel();
        // The overflow button is disabled when the adapter has no rows.
        expandActivityOverflowButton.setEnabled(adapter.getCount() > 0);
        ResolveInfo defaultActivity = adapter.getDefaultActivity();
        // The default button appears only when a default exists and at least one choice is in the
        // model's history.
        if (defaultActivity != null && model.getHistorySize() > 0) {
            defaultActivityButton.setVisibility(VISIBLE);
            defaultActivityImage.setImageDrawable(defaultActivity.loadIcon(context.getPackageManager()));
        } else {
            defaultActivityButton.setVisibility(GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The model must be set through setActivityChooserModel before the view is attached,
        // because getDataModel is dereferenced here and again on detach.
        adapter.getDataModel().registerObserver(modelDataSetObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        adapter.getDataModel().unregisterObserver(modelDataSetObserver);
        // Detaching also closes any open popup, after the model stops being observed.
        dismissPopup();
    }
}
