/*
 * Adapts a DataModel of resolvable activities into rows for the chooser popup list. Four settings
 * decide which rows appear: a cap on listed activities, whether the default activity is shown,
 * whether it is highlighted, and an optional footer row. Each setter calls notifyDataSetChanged
 * only when its value really changes. setDataModel moves the chooser's observer from the old model
 * to the new one while the chooser is shown. The chooser supplies the context, the observer and
 * the activation-support flag used while building views.
 */
package com.mivorio.dev245803.app278250;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

final class ChooserAdapter extends BaseAdapter {

    final ActivityChooserView chooser;
    private int maxActivities;
    private DataModel dataModel;
    private boolean showFooter;
    private boolean showDefaultAction;
    private boolean highlightDefault;

    private ChooserAdapter(ActivityChooserView paramActivityChooserView) {
        // Defaults: at most four activities are listed, and the default activity is included in
        // the list.
        this.maxActivities = 4;
        this.showDefaultAction = true;
        this.chooser = paramActivityChooserView;
    }

    ChooserAdapter(ActivityChooserView paramActivityChooserView, byte paramByte) {
        this(paramActivityChooserView);
    }

    /**
     * Returns the widest row width in pixels, measuring every row with unspecified specs. The cap
     * is raised to Integer.MAX_VALUE for the loop so getCount covers all activities, then restored
     * so the visible list keeps its limit. One convertView is passed back in each time, so
     * matching rows are rebound instead of inflated again.
     */
    public final int measureContentWidth() {
        int maxActivities = this.maxActivities;
        this.maxActivities = Integer.MAX_VALUE;
        int i = getCount();
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        View convertView = null;
        int count = 0;
        int width = 0;
        while (count < i) {
            convertView = getView(count, convertView, null);
            convertView.measure(widthSpec, heightSpec);
            width = Math.max(width, convertView.getMeasuredWidth());
            count++;
        }
        this.maxActivities = maxActivities;
        return width;
    }

    public final void setMaxActivityCount(int paramInt) {
        if (maxActivities != paramInt) {
            maxActivities = paramInt;
            notifyDataSetChanged();
        }
    }

    /**
     * Unregistering is only tried while the chooser is shown, which is the same condition under
     * which an observer is registered below; an IllegalStateException from unregisterObserver is
     * ignored.
     */
    public final void setDataModel(DataModel paramDataModel) {
        DataModel localDataModel = dataModel;
        if (localDataModel != null) {
            if (chooser.isShown()) {
                try {
                    localDataModel.unregisterObserver(chooser.modelDataSetObserver);
                } catch (IllegalStateException localIllegalStateException) {
                }
            }
        }
        dataModel = paramDataModel;
        if ((paramDataModel != null) && (chooser.isShown())) {
            paramDataModel.registerObserver(chooser.modelDataSetObserver);
        }
        notifyDataSetChanged();
    }

    public final void setShowFooter(boolean paramBoolean) {
        if (showFooter != paramBoolean) {
            showFooter = paramBoolean;
            notifyDataSetChanged();
        }
    }

    public final void setShowDefaultAction(boolean paramBoolean1, boolean paramBoolean2) {
        if (showDefaultAction != paramBoolean1 || highlightDefault != paramBoolean2) {
            showDefaultAction = paramBoolean1;
            highlightDefault = paramBoolean2;
            notifyDataSetChanged();
        }
    }

    public final ResolveInfo getDefaultActivity() {
        return dataModel.getDefaultActivity();
    }

    public final int getActivityCount() {
        return dataModel.getActivityCount();
    }

    public final int getMaxActivityCount() {
        return maxActivities;
    }

    public final DataModel getDataModel() {
        return dataModel;
    }

    public final boolean isShowDefaultAction() {
        return showDefaultAction;
    }

    /**
     * Counts activities, subtracts one when a default activity exists but is hidden, caps the
     * result at maxActivities and adds one for the footer. E.g. 6 activities with a hidden default
     * give 5, capped to 4, and a footer makes 5 rows.
     */
    public final int getCount() {
        int i = this.dataModel.getActivityCount();
        if ((!this.showDefaultAction) && (this.dataModel.getDefaultActivity() != null)) {
            i -= 1;
        }
        int j = Math.min(i, this.maxActivities);
        if (this.showFooter) {
            j += 1;
        }
        return j;
    }

    public final Object getItem(int paramInt) {
        switch (getItemViewType(paramInt)) {
            case 0:
                // With the default hidden, adapter positions map one higher in the model, so
                // position 0 reads model index 1.
                if ((!this.showDefaultAction) && (this.dataModel.getDefaultActivity() != null)) {
                    paramInt++;
                }
                ResolveInfo resolveInfo = this.dataModel.getActivity(paramInt);
                return resolveInfo;
            case 1:
                // The footer row has no item.
                return null;
        }
        throw new IllegalArgumentException();
    }

    public final long getItemId(int paramInt) {
        return paramInt;
    }

    /**
     * Only the last position is the footer, and only when showFooter is set; every other row is
     * type 0.
     */
    public final int getItemViewType(int paramInt) {
        if ((this.showFooter) && (paramInt == getCount() - 1)) {
            return 1;
        }
        return 0;
    }

    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        switch (getItemViewType(paramInt)) {
            case 0:
                // A recycled view is reused only when it carries the list item id; a footer view,
                // whose id was changed to 1, is inflated anew.
                if ((paramView == null) || (paramView.getId() != R.id.abs__list_item)) {
                    LayoutInflater localLayoutInflater = LayoutInflater.from(this.chooser.getContext());
                    View localView = localLayoutInflater.inflate(R.layout.abs__activity_chooser_view_list_item, paramViewGroup, false);
                    paramView = localView;
                }
                PackageManager localPackageManager = this.chooser.context.getPackageManager();
                View localView2 = paramView.findViewById(R.id.abs__icon);
                ImageView localImageView = (ImageView) localView2;
                ResolveInfo localResolveInfo = (ResolveInfo)getItem(paramInt);
                Drawable localDrawable = localResolveInfo.loadIcon(localPackageManager);
                localImageView.setImageDrawable(localDrawable);
                View localView3 = paramView.findViewById(R.id.abs__title);
                TextView localTextView = (TextView) localView3;
                CharSequence localCharSequence = localResolveInfo.loadLabel(localPackageManager);
                localTextView.setText(localCharSequence);
                // Where activation is supported, only row 0 is marked activated, and only when the
                // default is shown and highlightDefault is set. Every other row is cleared,
                // because a recycled view may still be activated.
                if (ActivityChooserView.SUPPORTS_ACTIVATED) {
                    if (showDefaultAction) {
                        if ((paramInt == 0) && (highlightDefault)) {
                            paramView.setActivated(true);
                            break;
                        }
                    }
                    paramView.setActivated(false);
                }
                break;
            case 1:
                // A footer view is recognized by the id 1 set below and is reused as is, keeping
                // its text.
                if ((paramView != null) && (paramView.getId() == 1)) {
                    break;
                }
                LayoutInflater localLayoutInflater2 = LayoutInflater.from(this.chooser.getContext());
                paramView = localLayoutInflater2.inflate(R.layout.abs__activity_chooser_view_list_item, paramViewGroup, false);
                paramView.setId(1);
                View localView5 = paramView.findViewById(R.id.abs__title);
                TextView localTextView2 = (TextView) localView5;
                localTextView2.setText(this.chooser.context.getString(R.string.activity_chooser_view_see_all));
                break;
            default:
                throw new IllegalArgumentException();
        }
        return paramView;
    }

    public final int getViewTypeCount() {
        return 3;
    }
}
