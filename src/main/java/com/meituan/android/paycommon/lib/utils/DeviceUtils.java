package com.meituan.android.paycommon.lib.utils;

import android.os.Build;

public final class DeviceUtils {
    /** Makers whose own contact pickers answer without the phone data. */
    private static final String[] PIN_CONTACTS_MAKERS = {"xiaomi", "meizu"};

    private DeviceUtils() {
    }

    /** True when the contact picker is to be the system contacts app. */
    public static boolean shouldSetContactsPackage() {
        for (String maker : PIN_CONTACTS_MAKERS) {
            if (maker.equalsIgnoreCase(Build.MANUFACTURER)) {
                return true;
            }
        }
        return false;
    }
}
