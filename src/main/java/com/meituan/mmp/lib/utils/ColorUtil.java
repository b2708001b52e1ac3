package com.meituan.mmp.lib.utils;

import android.graphics.Color;

/**
 * Colours as the pages write them: #RRGGBB, or #RRGGBBAA with the alpha last.
 */
public final class ColorUtil {
    private ColorUtil() {
    }

    public static int parseColor(String color) {
        if (color.length() == 9 && color.charAt(0) == '#') {
            color = "#" + color.substring(7) + color.substring(1, 7);
        }
        return Color.parseColor(color);
    }
}
