/*
 * Keeps per-Context lookups for JsHosts, string tags and URL-to-scheme mapping tables. Every table
 * is a WeakHashMap keyed by Context, so entries disappear once their Context is collected, and
 * JsHosts are also held through weak references.
 */
package com.sankuai.mesh.core;

import android.content.Context;

import com.dianping.titans.js.JsHost;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 通过注册，从而获得可以接口回调的端
 */
public final class MeshHostRegistry {
    private static final WeakHashMap<Context, WeakReference<JsHost>> jsHosts = new WeakHashMap<>();
    private static final WeakHashMap<Context, String> tags = new WeakHashMap<>();
    public static final WeakHashMap<Context, HashMap<String, String>> schemeMappings = new WeakHashMap<>();

    public static void registerJsHost(Context context, JsHost jsHost) {
        try {
            // A JsHost already registered under any Context is not added again, so the Context it
            // was first registered with is kept.
            for (Map.Entry<Context, WeakReference<JsHost>> entry : jsHosts.entrySet()) {
                if (entry == null) {
                    continue;
                }
                if (entry.getValue().get() == jsHost) {
                    return;
                }
            }
            jsHosts.put(context, new WeakReference<>(jsHost));
        } catch (Exception ignored) {
        }

    }

    public static JsHost getJsHost(Context context) {
        WeakReference<JsHost> ref = jsHosts.get(context);
        // Null when no host was registered for this Context or the host has been collected.
        return ref == null ? null : ref.get();
    }

    public static void setTag(Context context, String tag) {
        tags.put(context, tag);
    }

    public static String getTag(Context context) {
        return tags.get(context);
    }
}
