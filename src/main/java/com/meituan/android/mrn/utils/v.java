package com.meituan.android.mrn.utils;

import android.content.Context;

/**
 * The app's identifier for namespaced storage.
 */
public final class v {
    /** The app's package name. */
    public static String a(Context context) {
        return context.getPackageName();
    }
}
