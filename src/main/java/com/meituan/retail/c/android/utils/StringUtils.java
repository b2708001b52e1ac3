/*
 * Small string helpers that accept null input.
 */
package com.meituan.retail.c.android.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.text.DecimalFormat;

public final class StringUtils {

    private static final DecimalFormat decimalFormat = new DecimalFormat("0.##");

    /**
     * Whitespace-only text counts as blank: "  " trims to "" and gives true, and null gives true
     * without calling trim.
     */
    public static boolean isBlank(String string) {
        return string == null || TextUtils.isEmpty(string.trim());
    }

    @NonNull
    public static String nullToEmpty(@Nullable String string) {
        return string == null ? "" : string;
    }
}
