package com.sankuai.common.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * Device identity.
 */
public final class k {

    private k() {
    }

    /** The device's id on systems that still give one to apps: its Android id. */
    public static String b(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
