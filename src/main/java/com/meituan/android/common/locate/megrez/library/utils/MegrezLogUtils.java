/*
 * Holds a static switch for debug logging; when it is on, each message goes to logcat, to the
 * sensor file logger and to an optional handler, and setLogEnable flips the file logger's switch
 * along with its own.
 */
package com.meituan.android.common.locate.megrez.library.utils;

import android.util.Log;

public class MegrezLogUtils {

    private static final String TAG = "MegrezLogUtils ";
    
    private static boolean isLogEnable;

    private static LogHandler sLogHandler;

    public static void setLogHandler(LogHandler logHandler) {
        sLogHandler = logHandler;
    }

    public static void setLogEnable(boolean enable) {
        isLogEnable = enable;
        SensorFileLogger.setLogEnabled(enable);
    }

    public static boolean isLogEnable() {
        return isLogEnable;
    }

    public static void d(String log) {
        if (!isLogEnable) {
            return;
        }
        Log.d(TAG, log);
        SensorFileLogger.postLog(log);
        if (sLogHandler != null) {
            sLogHandler.onGotNewLog(log);
        }
    }

    public static void log(Throwable e) {
        // Stack traces are routed through d, so they obey the same switch.
        String stackTraceString = Log.getStackTraceString(e);
        d(stackTraceString);
    }

    public interface LogHandler {
        void onGotNewLog(String log);
    }

}
