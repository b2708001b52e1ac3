package com.meituan.mmp.lib.page.coverview;

import android.content.Context;

import com.meituan.mmp.lib.ViewFinder;
import com.meituan.mmp.lib.api.coverview.CoverViewContainer;
import com.meituan.mmp.lib.page.view.RoundedWrapper;

/**
 * The native views laid over one page, in a container over its renderer; each wrapped view has
 * the id the page gave it.
 */
public class CoverViewManager {
    private final CoverViewContainer container;

    public CoverViewManager(Context context) {
        container = new CoverViewContainer(context);
    }

    public CoverViewContainer getContainer() {
        return container;
    }

    public RoundedWrapper findViewById(int viewId) {
        return ViewFinder.findViewInChildren(container, viewId);
    }
}
