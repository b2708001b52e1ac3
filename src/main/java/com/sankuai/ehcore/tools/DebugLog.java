package com.sankuai.ehcore.tools;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.sankuai.ehcore.debug.LogcatDialog;
import com.sankuai.ehcore.debug.OfflineDebugManager;

/**
 * EH's log: to logcat, and into the in-app log viewer while debugging is allowed. Each entry carries the
 * time since the first entry of the current page.
 */
public final class DebugLog {
    private static final String TAG = "EHCore";
    private static Context context;

    public static void init(Context ctx) {
        context = ctx;
    }

    public static void log(String title, Object content) {
        write(title + "：" + content, false);
    }

    public static void logInfo(String message) {
        write(message, false);
    }

    public static void logError(String message) {
        write("错误：" + message, true);
    }

    private static void write(String message, boolean error) {
        String line = "+" + ElapsedTimer.elapsed() + "ms " + message;
        if (error) {
            Log.e(TAG, line);
        } else {
            Log.d(TAG, line);
        }
        if (context != null && OfflineDebugManager.getInstance().isDebugAllowed()) {
            LogcatDialog.appendLog(line);
        }
    }

    /**
     * Time since the first log entry after the last clear.
     */
    public static final class ElapsedTimer {
        private static long start;

        static synchronized long elapsed() {
            long now = SystemClock.elapsedRealtime();
            if (start == 0) {
                start = now;
            }
            return now - start;
        }

        public static synchronized void clear() {
            start = 0;
        }
    }
}
