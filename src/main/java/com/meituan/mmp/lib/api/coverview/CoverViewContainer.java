package com.meituan.mmp.lib.api.coverview;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A cover view that holds other cover views: its wrapper adds its children here.
 */
public class CoverViewContainer extends FrameLayout {
    public CoverViewContainer(Context context) {
        super(context);
    }
}
