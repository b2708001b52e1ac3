package com.meituan.mmp.lib.page.view;

import com.meituan.mmp.lib.utils.ConvertUtils;

/**
 * The navigation bar at the top of a page.
 */
public class CustomNavigationBar {
    /**
     * Its height, 44 dp, the same on every page.
     */
    public static int getFixedHeight() {
        return ConvertUtils.dpToPx(44);
    }
}
