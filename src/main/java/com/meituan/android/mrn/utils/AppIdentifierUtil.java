package com.meituan.android.mrn.utils;

import android.content.Context;

/**
 * The app's identifier for namespaced storage.
 */
public final class AppIdentifierUtil {
    /** The app's package name. */
    public static String getAppIdentifier(Context context) {
        return context.getPackageName();
    }
}
