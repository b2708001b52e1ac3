/*
 * Searches a view tree depth-first for a RoundedWrapper with a given id, and returns the first
 * match in child order or null if there is none. findViewInChildren starts at a container, and
 * findViewRecursive then walks nested RoundedWrappers. findViewInCoverView lets the search pass
 * into a cover view's root frame. findViewById hands the lookup to the CoverViewManager instead.
 */
package com.meituan.mmp.lib;

import android.view.View;

import com.meituan.mmp.lib.api.coverview.CoverViewWrapper;
import com.meituan.mmp.lib.api.coverview.CoverViewContainer;
import com.meituan.mmp.lib.page.coverview.CoverViewManager;
import com.meituan.mmp.lib.page.view.RoundedWrapper;

public class ViewFinder {

    private static RoundedWrapper findViewRecursive(RoundedWrapper root, int viewId) {
        if (root != null && root.getId() == viewId) {
            return root;
        }

        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);

            // Children that are neither RoundedWrapper nor CoverViewWrapper are skipped without
            // descending, so a match under a plain ViewGroup is not found.
            if (child instanceof RoundedWrapper) {
                RoundedWrapper result = findViewRecursive((RoundedWrapper) child, viewId);
                if (result != null) {
                    return result;
                }
            } else if (child instanceof CoverViewWrapper) {
                RoundedWrapper result = findViewInCoverView((CoverViewWrapper) child, viewId);
                if (result != null) {
                    return result;
                }
            }
        }

        return null;
    }

    private static RoundedWrapper findViewInCoverView(CoverViewWrapper coverView, int viewId) {
        // Only RoundedWrapper children of the root frame are searched, each through
        // findViewRecursive, which can come back here for deeper cover views.
        for (int i = 0; i < coverView.getRootFrame().getChildCount(); i++) {
            View child = coverView.getRootFrame().getChildAt(i);

            if (child instanceof RoundedWrapper) {
                RoundedWrapper view = findViewRecursive((RoundedWrapper) child, viewId);
                if (view != null) {
                    return view;
                }
            }
        }
        return null;
    }

    public static RoundedWrapper findViewById(CoverViewManager coverViewManager, int viewId) {
        return coverViewManager.findViewById(viewId);
    }


    /**
     * The container's own id is never compared; only its RoundedWrapper descendants can match.
     */
    public static RoundedWrapper findViewInChildren(CoverViewContainer group, int viewId) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);

            if (child instanceof RoundedWrapper) {
                RoundedWrapper view = findViewRecursive((RoundedWrapper) child, viewId);
                if (view != null) {
                    return view;
                }
            }
        }
        return null;
    }

}
