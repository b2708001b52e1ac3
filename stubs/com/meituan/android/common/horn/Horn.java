// Stand-in for the Horn remote-config SDK. The config server can't be had: a key's value is read from the app's
// config cache (files/horn/<key>.json, which the launcher or a test writes) and handed to the callback at
// registration; a key without one fails, as a fetch without network does.
package com.meituan.android.common.horn;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

public final class Horn {
    private static volatile Context context;

    private Horn() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static void register(String key, HornCallback callback) {
        register(key, callback, Collections.<String, Object>emptyMap());
    }

    /** The query parameters select among a key's variants on the server; the files hold one variant. */
    public static void register(String key, HornCallback callback, Map<String, Object> query) {
        String value = read(key);
        callback.onChanged(value != null, value);
    }

    private static String read(String key) {
        try {
            File cached = context == null ? null : new File(context.getFilesDir(), "horn/" + key + ".json");
            if (cached == null || !cached.isFile()) {
                return null;
            }
            InputStream in = new FileInputStream(cached);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
