/*
 * Writes SDK messages to Logcat under the tag MTMap and drops debug-level and lower ones unless
 * debugEnabled is true. The exception methods build text from a prefix and the stack trace, and
 * logAndUpload writes it at error level before passing it to a_2.a.
 */
package com.sankuai.meituan.mapsdk.mapcore.utils;

import android.text.TextUtils;
import android.util.Log;

import com.dianping.networklog.a_2;

public final class MapLog {

    private static boolean debugEnabled;

    private static String exceptionPrefix = "mt_map_exception:";
    private static String dateFormat = "yyyy-MM-dd";

    public static void debug(String message) {
        logWithLevel(Log.DEBUG, message);
    }

    public static void error(String message) {
        logWithLevel(Log.ERROR, message);
    }

    private static void logWithLevel(int level, String message) {
        // Android log levels rise from VERBOSE to ERROR, so this drops VERBOSE and DEBUG while
        // debugEnabled is false.
        if (!debugEnabled && level <= Log.DEBUG) {
            return;
        }
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // WARN and any unknown level share the default branch and are written as warnings.
        switch (level) {
            case Log.ERROR:
                Log.e("MTMap", message);
                break;
            case Log.WARN:
            default:
                Log.w("MTMap", message);
                break;
            case Log.INFO:
                Log.i("MTMap", message);
                break;
            case Log.VERBOSE:
                Log.v("MTMap", message);
                break;
            case Log.DEBUG:
                Log.d("MTMap", message);
                break;
        }
    }

    public static void logAndUpload(String message) {
        error(message);
        try {
            // A Throwable from a_2.a is swallowed so it does not reach the caller.
            a_2.a(message, Log.DEBUG);
        } catch (Throwable th) {
        }
    }

    public static void logException(Exception e) {
        logExceptionWithMessage(exceptionPrefix, e);
    }

    public static void logExceptionWithMessage(String message, Exception e) {
        if (TextUtils.isEmpty(message)) {
            message = "";
        }
        // With the default prefix the text reads mt_map_exception: followed by the full trace that
        // Log.getStackTraceString gives.
        logAndUpload(message + Log.getStackTraceString(e));
        clearLogs();
    }

    @Deprecated
    public static void clearLogs() {
    }
}
