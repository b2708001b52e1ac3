package com.meituan.mmp.lib.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Pixel and dp conversions with the display metrics of the context given to init.
 */
public class ConvertUtils {
    private static DisplayMetrics metrics;

    public static void init(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    private static float density() {
        return metrics != null ? metrics.density : 1f;
    }

    public static int pxToDp(float px) {
        return Math.round(px / density());
    }

    public static int getScreenWidth() {
        return metrics != null ? metrics.widthPixels : 0;
    }

    public static int getScreenHeight() {
        return metrics != null ? metrics.heightPixels : 0;
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * density());
    }
}
