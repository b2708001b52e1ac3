package com.meituan.mmp.lib.utils;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * Colours as a mini-program writes them: "#rgb", "#rrggbb", "#rrggbbaa" (alpha last, as in CSS)
 * or a colour name; parseCssColor also takes rgb(r, g, b) and rgba(r, g, b, a) with a from 0 to
 * 1. Anything else is transparent.
 */
public final class ColorUtil {
    private ColorUtil() {
    }

    public static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return Color.TRANSPARENT;
        }
        String value = color.trim();
        if (value.length() == 4 && value.charAt(0) == '#') {
            value = new String(new char[]{'#', value.charAt(1), value.charAt(1), value.charAt(2), value.charAt(2),
                    value.charAt(3), value.charAt(3)});
        } else if (value.length() == 9 && value.charAt(0) == '#') {
            value = "#" + value.substring(7) + value.substring(1, 7);
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return Color.TRANSPARENT;
        }
    }

    public static int parseCssColor(String color) {
        String value = color == null ? "" : color.trim().toLowerCase();
        if (!value.startsWith("rgb") || !value.endsWith(")") || value.indexOf('(') < 0) {
            return parseColor(value);
        }
        String[] parts = value.substring(value.indexOf('(') + 1, value.length() - 1).split(",");
        try {
            float alpha = parts.length == 4 ? Float.parseFloat(parts[3].trim()) : 1f;
            return Color.argb(Math.round(alpha * 255), Integer.parseInt(parts[0].trim()),
                    Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()));
        } catch (RuntimeException e) {
            return Color.TRANSPARENT;
        }
    }
}
