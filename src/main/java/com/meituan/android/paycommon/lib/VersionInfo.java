/*
 * Exposes a fixed version string. @Keep retains the class and method when code is shrunk.
 */
package com.meituan.android.paycommon.lib;

import android.support.annotation.Keep;

@Keep
public final class VersionInfo {

    private VersionInfo() {
    }

    @Keep
    public static String getVersion() {
        return "6.4.1";
    }

}
