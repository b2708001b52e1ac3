// Stand-in for the Babel log-upload SDK (outside code): the log server can't be had, so each line is logged and kept,
// the newest last.
package com.meituan.android.common.babel;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Babel {
    /** The lines sent so far, as "tag: message". */
    public static final List<String> logs = Collections.synchronizedList(new ArrayList<String>());

    private Babel() {
    }

    public static void log(String tag, String message) {
        Log.i("Babel", tag + ": " + message);
        logs.add(tag + ": " + message);
    }
}
