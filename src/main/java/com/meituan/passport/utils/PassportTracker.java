package com.meituan.passport.utils;

import android.content.Context;
import android.util.Log;

/**
 * Sign-in tracking: which page's store (name) the events of a part (tag) belong to.
 */
public final class PassportTracker {
    private PassportTracker() {
    }

    public static void initStorage(Context context, String name, String tag) {
        Log.i("passport_track", tag + " tracks into " + context.getPackageName() + "/" + name);
    }
}
