package com.meituan.mmp.lib.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pixel and dp conversions with the display metrics of the context given to init.
 */
public class ConvertUtils {
    private static DisplayMetrics metrics;

    public static void init(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    private static float density() {
        return metrics != null ? metrics.density : 1f;
    }

    public static int pxToDp(float px) {
        return Math.round(px / density());
    }

    public static int getScreenWidth() {
        return metrics != null ? metrics.widthPixels : 0;
    }

    public static int getScreenHeight() {
        return metrics != null ? metrics.heightPixels : 0;
    }

    /**
     * A length in dp from the JSON (the fallback when it has none), in px.
     */
    public static float optPx(JSONObject json, String key, float fallbackDp) {
        return dpToPx((float) json.optDouble(key, fallbackDp));
    }

    /**
     * The array's length in dp at the index (0 when it has none), in px.
     */
    public static float optPixel(JSONArray array, int index) {
        return dpToPx((float) array.optDouble(index, 0));
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * density());
    }

    /**
     * A length the page gives in its px (dp here), in device pixels; the default when it has none.
     */
    public static float optDimension(JSONObject object, String name, float defaultValue) {
        return object.has(name) ? (float) object.optDouble(name, 0) * density() : defaultValue;
    }
}
