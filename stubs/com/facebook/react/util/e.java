// Stand-in for the React Native fork's log helper (util.e): a debug switch and a tagged log line.
package com.facebook.react.util;

import android.util.Log;

public class e {
    /** Debug switch; MRN's DebugFlags keeps it in step with its debug mode. */
    public static boolean a;

    public static void a(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
