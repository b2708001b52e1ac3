package com.meituan.mmp.lib.utils;

import android.graphics.Typeface;

/**
 * The typeface the engine's text inputs share: the system's plain sans-serif, made once.
 */
public class FontUtils {
    private static Typeface typeface;

    public static synchronized Typeface getTypeface() {
        if (typeface == null) {
            typeface = Typeface.create("sans-serif", Typeface.NORMAL);
        }
        return typeface;
    }
}
