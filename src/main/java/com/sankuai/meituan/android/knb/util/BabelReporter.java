package com.sankuai.meituan.android.knb.util;

import android.content.Context;

import com.meituan.android.common.babel.BabelClient;
import com.meituan.android.common.kitefly.Log;
import com.sankuai.meituan.android.knb.KNBDebugSettings;

import java.util.Map;

public final class BabelReporter {

    /**
     * Failures are swallowed in release builds and rethrown in debug mode so they surface during
     * development.
     */
    public static void initBabel(Context context) {
        try {
            BabelClient.init(context);
        } catch (Throwable e) {
            if (KNBDebugSettings.isDebugMode()) throw e;
        }
    }

    /**
     * The science argument is sent as the scene. Every event uses the tag "fe_knb_report". The
     * count is set only when it is non-null.
     */
    public static void reportEvent(long timestamp, String science, Map<String, Object> values, Long count) {
        try {
            Log.Builder builder =
                    new Log.Builder("")
                            .tag("fe_knb_report")
                            .timestamp(timestamp)
                            .scene(science)
                            .optional(values);
            if (count != null) {
                builder.count(count);
            }
            BabelClient.log(builder.build());
        } catch (Throwable e) {
            if (KNBDebugSettings.isDebugMode()) throw e;
        }
    }

    public static void flush() {
        try {
            BabelClient.flush();
        } catch (Throwable e) {
            if (KNBDebugSettings.isDebugMode()) throw e;
        }
    }
}
