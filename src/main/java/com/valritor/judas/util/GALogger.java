package com.valritor.judas.util;

import android.util.Log;

public final class GALogger {
    private static volatile boolean loggingEnabled;
    private static volatile boolean debugEnabled;
    /**
     * Debug output needs both flags; errors need only loggingEnabled. Both start false.
     */
    public static void logDebug(String message, Object... args) {
        if (debugEnabled) {
            printLog(Log.DEBUG, null, message, args);
        }
    }

    public static void logError(String message, Object... args) {
        printLog(Log.ERROR, null, message, args);
    }

    private static void printLog(int priority, Throwable cause, String message, Object... args) {
        if (!loggingEnabled) {
            return;
        }

        // The message is treated as a format string only when args are given, so an argless
        // message prints "%" as is.
        if (args.length > 0) {
            message = String.format(message, args);
        }

        if (cause != null) {
            if (message == null) {
                message = cause.getMessage();
            }
            message = String.format("%1$s\n%2$s", message, Log.getStackTraceString(cause));
        }

        Log.println(priority, "GAHelper", message);
    }
}
