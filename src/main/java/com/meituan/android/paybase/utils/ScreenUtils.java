/*
 * Returns the default display's height in pixels from its DisplayMetrics.
 */
package com.meituan.android.paybase.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class ScreenUtils {

    /**
     * 获取屏幕高(px)
     */
    public static int getScreenHeight(Context context) {
        // Needs a non-null context that provides the window service.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        // getMetrics reports the app's usable area, which can leave out system bars.
        return outMetrics.heightPixels;
    }
}
