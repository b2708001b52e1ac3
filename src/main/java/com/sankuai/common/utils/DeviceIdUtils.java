package com.sankuai.common.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * Device identity.
 */
public final class DeviceIdUtils {

    private DeviceIdUtils() {
    }

    /** The device's id on systems that still give one to apps: its Android id. */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
