/*
 * Builds the action view for a share menu item. onCreateActionView makes a new DataModel from the
 * stored history file name and share intent, and wires it into a new ActivityChooserView that
 * points back at this provider. It also gives the view the theme's share icon and a content
 * description. Both setters only store a field, and the model reads those fields only when the
 * view is created. A later call therefore never reaches a view that already exists.
 */
package com.mivorio.dev245803.app278250;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;

import com.actionbarsherlock.view.ActionProvider;

/**
 * The action provider of a share menu item: its action view is an ActivityChooserView over the
 * activities that handle the share intent, ranked by the choices recorded in the history file.
 * Name it in the item's android:actionProviderClass.
 */
public class ShareActionProvider extends ActionProvider {
    private final Context context;
    private String historyFileName;
    private Intent shareIntent;

    public ShareActionProvider(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The private file that keeps the choices; set it before the action view is created.
     */
    public void setShareHistoryFileName(String historyFileName) {
        this.historyFileName = historyFileName;
    }

    /** The intent whose activities are listed; set it before the action view is created. */
    public void setShareIntent(Intent shareIntent) {
        this.shareIntent = shareIntent;
    }

    @Override
    public View onCreateActionView() {
        DataModel model = new DataModel(context, historyFileName);
        model.setIntent(shareIntent);
        ActivityChooserView view = new ActivityChooserView(context);
        // The view keeps a back-reference to this provider. It is set before the model is
        // attached.
        view.provider = this;
        view.setActivityChooserModel(model);
        TypedValue icon = new TypedValue();
        // Passing true follows attribute references, so icon.resourceId names the drawable itself
        // and not another attribute.
        context.getTheme().resolveAttribute(R.attr.actionModeShareDrawable, icon, true);
        view.setExpandActivityOverflowButtonDrawable(context.getResources().getDrawable(icon.resourceId));
        view.expandActivityOverflowButton.setContentDescription(context.getString(R.string.abs__shareactionprovider_share_with));
        return view;
    }
}
