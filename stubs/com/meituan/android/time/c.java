// Stand-in for the SNTP clock (outside code; its time servers can't be reached): set up with the app, it keeps the
// device's clock.
package com.meituan.android.time;

import android.content.Context;

public final class c {
    /** The app it was set up with. */
    public static Context context;

    private c() {
    }

    public static void a(Context context) {
        c.context = context.getApplicationContext();
    }

    /** The current time, ms since the epoch. */
    public static long a() {
        return System.currentTimeMillis();
    }
}
