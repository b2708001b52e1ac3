package com.meituan.android.common.statistics.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * The form cached files are kept in: Base64 of the UTF-8 text. Null or unreadable input gives null.
 */
public final class EncodeUtils {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encode(String text) {
        return text == null ? null : Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP);
    }

    public static String decode(String encoded) {
        try {
            return encoded == null ? null : new String(Base64.decode(encoded, Base64.NO_WRAP), UTF8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
