package com.meituan.retail.common.scanner.camera;

import android.content.SharedPreferences;

/**
 * When the torch is on while scanning: always, by the ambient light, or never (the default).
 */
public enum FrontLightMode {
    ON, AUTO, OFF;

    public static final String KEY_FRONT_LIGHT_MODE = "preferences_front_light_mode";

    public static FrontLightMode fromPreferences(SharedPreferences sharedPrefs) {
        String mode = sharedPrefs.getString(KEY_FRONT_LIGHT_MODE, OFF.name());
        try {
            return valueOf(mode);
        } catch (IllegalArgumentException e) {
            return OFF;
        }
    }
}
