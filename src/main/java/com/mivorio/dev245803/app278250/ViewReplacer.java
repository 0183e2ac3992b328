package com.mivorio.dev245803.app278250;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ViewReplacer {
    /**
     * Replaces paramView with a fresh inflation of the layout paramInt, at the same child index in
     * its parent. Returns null if paramView is null or no inflater is available. The parent must
     * be a ViewGroup.
     */
    public static View replaceViewLayout(View paramView, int paramInt) {
        View result = null;
        if (paramView != null) {
            Context localContext = paramView.getContext();
            String str = "layout_inflater";
            Object localObject = localContext.getSystemService(str);
            LayoutInflater localLayoutInflater = (LayoutInflater) localObject;
            if (localLayoutInflater != null) {
                ViewGroup localViewGroup1 = (ViewGroup) paramView.getParent();
                int i = localViewGroup1.indexOfChild(paramView);
                localViewGroup1.removeView(paramView);
                ViewGroup localViewGroup2 = localViewGroup1;
                // Inflating against the parent without attaching gives the new view the parent's
                // layout params. It is then placed at the old index.
                result = localLayoutInflater.inflate(paramInt, localViewGroup2, false);
                ViewGroup localViewGroup3 = localViewGroup1;
                View localView = result;
                localViewGroup3.addView(localView, i);
            }
        }
        return result;
    }
}
