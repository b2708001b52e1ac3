/*
 * Loads the keyboard typeface from the app's assets, returning null and logging an analytics event
 * when loading fails.
 */
package com.meituan.android.paybase.utils;

import android.content.Context;
import android.graphics.Typeface;

import com.meituan.android.paybase.common.analyse.AnalyseUtils;

public final class FontUtils {

    private static String numberFontPath = "fonts/DIN-Medium-Number.ttf";
    private static String keyboardFontPath = "fonts/MTfin-Regular3.0.ttf";

    public static Typeface getKeyboardFont(Context context) {
        try {
            // Each call reads the asset again and builds a new Typeface.
            return Typeface.createFromAsset(context.getAssets(), keyboardFontPath);
        } catch (Throwable e) {
            AnalyseUtils.logEvent("b_an74lgy8", new AnalyseUtils.MapBuilder()
                    .add("scene", "FontUtils_getKeyboardFontType")
                    .add("message", e.getMessage()).build());
        }
        // Reached on any failure, including a null context, since Throwable is caught; callers
        // must handle null.
        return null;
    }
}
