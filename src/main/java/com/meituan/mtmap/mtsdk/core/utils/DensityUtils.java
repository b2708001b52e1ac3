/*
 * Converts between pixels and dp using the system display density, adding 0.5 to each float result
 * so that a later int cast rounds.
 */
package com.meituan.mtmap.mtsdk.core.utils;

import android.content.res.Resources;

public final class DensityUtils {
    public static float pxToDp(float pxValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (pxValue / scale + 0.5f);
    }

    public static float dpToPx(float DpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // With density 2, 10 dp returns 20.5, which an int cast turns into 20.
        return (DpValue * scale + 0.5f);
    }

    public static float getDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }
}
