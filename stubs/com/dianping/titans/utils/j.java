// Stand-in for the Titans SDK's page storage: the key/value store that pages read through the bridge.
package com.dianping.titans.utils;

import android.content.Context;

public final class j {
    public static void a(Context context, String key, String value, int mode) {
        context.getSharedPreferences("titans_storage", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
