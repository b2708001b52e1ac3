package com.meituan.android.common.unionid.oneid.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class AppUtil {
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * An id made once on this install and kept.
     */
    public static synchronized String getLocalId(Context context) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("oneid_local", Context.MODE_PRIVATE);
        String localId = preferences.getString("local_id", null);
        if (localId == null) {
            localId = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("local_id", localId).apply();
        }
        return localId;
    }

    /**
     * True when time is more than a day away from now.
     */
    public static boolean checkOverdue(long time) {
        return Math.abs(System.currentTimeMillis() - time) > DAY;
    }
}
