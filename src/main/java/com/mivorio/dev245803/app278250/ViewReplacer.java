/*
 * Swaps a view for a freshly inflated layout at the same position in its parent. It returns the
 * new view, or null when the given view is null or no inflater is available.
 */
package com.mivorio.dev245803.app278250;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ViewReplacer {
    public static View replaceViewLayout(View paramView, int paramInt) {
        View result = null;
        if (paramView != null) {
            Context localContext = paramView.getContext();
            LayoutInflater localLayoutInflater = (LayoutInflater) localContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (localLayoutInflater != null) {
                ViewGroup localViewGroup1 = (ViewGroup) paramView.getParent();
                // The index is read before removal so the new view takes the old slot; e.g. a view
                // at index 2 is replaced at index 2. Inflating with attachToRoot false applies the
                // parent's layout params without adding the view twice.
                int i = localViewGroup1.indexOfChild(paramView);
                localViewGroup1.removeView(paramView);
                result = localLayoutInflater.inflate(paramInt, localViewGroup1, false);
                localViewGroup1.addView(result, i);
            }
        }
        return result;
    }
}
