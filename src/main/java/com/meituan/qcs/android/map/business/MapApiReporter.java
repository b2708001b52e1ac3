/*
 * Reports each map creation as a JSON log entry built on one background thread. reportMapApi
 * checks the static enabled flag and starts the thread lazily under the class lock. It then posts
 * a task that builds a JSON object from the texture flag and map type. That task hands the JSON
 * string under the same key to reportLog and reportDebugLog. reportLog forwards only non-empty
 * strings to MapLogger under the "qcs_lbs" category. All state is static and shared by every
 * caller in the process.
 */
package com.meituan.qcs.android.map.business;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;

import com.meituan.qcs.android.map.MapLogger;

import org.json.JSONObject;

public class MapApiReporter {
    /**
     * Checked on entry to reportMapApi; while false, no thread is started and nothing is posted.
     */
    private static boolean enabled = true;
    private static long startTime;
    /**
     * Created once and then kept, so every report runs in posting order on the same background
     * thread.
     */
    private static Handler handler;

    public static void markStartTime() {
        startTime = SystemClock.elapsedRealtime();
    }

    public static void reportMapApi(final boolean isTextureMap, final int mapType) {
        if (!enabled) {
            return;
        }

        // The handler and its background thread are created on first use.
        synchronized (MapApiReporter.class) {
            // The null check sits inside the class lock, so two first calls at once still start
            // only one thread.
            if (handler == null) {
                HandlerThread thread = new HandlerThread("MapApiReporter");
                thread.start();
                handler = new Handler(thread.getLooper());
            }
        }

        // Posting lets the caller return before any JSON is built; exceptions in the task are
        // caught and printed there and never reach the caller.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tag", "map_api");
                    jsonObject.put("api", "mapNew");
                    jsonObject.put("isTextureMap", isTextureMap);
                    jsonObject.put("mapType", mapType);

                    // With isTextureMap true and mapType 1 this is a string such as
                    // {"tag":"map_api","api":"mapNew","isTextureMap":true,"mapType":1}.
                    String param = jsonObject.toString();

                    reportLog("qcs_lbs_log_map_android_api", param);

                    reportDebugLog("qcs_lbs_log_map_android_api", param);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @SuppressWarnings("UnusedParameters")
    public static void reportDebugLog(String key, String param) {
    }

    @SuppressWarnings("WeakerAccess")
    public static void reportLog(String key, String param) {
        // TextUtils.isEmpty is true for both null and "", so such params never reach MapLogger.
        if (!TextUtils.isEmpty(param)) {
            MapLogger.getInstance().log("qcs_lbs", key, param);
        }
    }
}
