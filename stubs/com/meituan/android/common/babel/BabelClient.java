// Stand-in for the Babel log-upload SDK's client (outside code): a log built with kitefly's Log.Builder is kept with
// the SDK's other lines (Babel.logs); there is no log server, so a flush has nothing to send.
package com.meituan.android.common.babel;

import android.content.Context;

import com.meituan.android.common.kitefly.Log;

public final class BabelClient {
    private BabelClient() {
    }

    /** Nothing to set up. */
    public static void init(Context context) {
    }

    public static void log(Log log) {
        Babel.log(log.tag, log.toString());
    }

    /** The lines are kept as they are written. */
    public static void flush() {
    }
}
