package com.meituan.android.yoda.util;

import android.content.res.Resources;

public final class ViewUtil {

    private ViewUtil() {
    }

    /** dp to pixels at the screen's density. */
    public static float dp2px(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
