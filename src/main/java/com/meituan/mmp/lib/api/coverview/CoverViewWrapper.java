package com.meituan.mmp.lib.api.coverview;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A native view of the page (a map, a video) that carries cover views of its own in its root frame.
 */
public class CoverViewWrapper extends FrameLayout {
    private final FrameLayout rootFrame;

    public CoverViewWrapper(Context context) {
        super(context);
        rootFrame = new FrameLayout(context);
        addView(rootFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public FrameLayout getRootFrame() {
        return rootFrame;
    }
}
