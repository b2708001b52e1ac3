// Stands in for the sniffer monitoring SDK's static entry: events, errors and exceptions go to logcat,
// as there is no monitoring server to send them to.
package com.meituan.android.common.sniffer;

import android.util.Log;

public final class Sniffer {
    private static final String TAG = "Sniffer";

    private Sniffer() {
    }

    public static void reportEvent(String business, String module, String type) {
        Log.d(TAG, business + "/" + module + " " + type);
    }

    public static void reportError(String business, String module, String type, String description, String extra) {
        Log.w(TAG, business + "/" + module + " error " + type + " " + description + " " + extra);
    }

    public static void reportException(String business, String module, String type, String description, String extra) {
        Log.e(TAG, business + "/" + module + " exception " + type + " " + description + " " + extra);
    }
}
