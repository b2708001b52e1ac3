package com.meituan.retail.c.android.utils;

import android.util.Log;

import com.meituan.retail.android.common.log.LogComponent;
import com.meituan.retail.android.common.log.Logger2;

/**
 * Static logging by tag. Lines go through a Logger2 (logcat and its delegate): a default one until
 * setLogger hands in the app's. Lines below the level (android.util.Log constants) are dropped.
 */
@LogComponent(module = "retail", clazz = "LogUtils2")
public final class LogUtils2 {

    private static Logger2 logger = Logger2.LoggerFactory.getLogger(LogUtils2.class);
    private static int logLevel = Log.VERBOSE;

    private LogUtils2() {
    }

    public static void setLogger(Logger2 logger) {
        if (logger != null) {
            LogUtils2.logger = logger;
        }
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void log(String tag, String msg, Object... args) {
        debug(tag, msg, args);
    }

    public static void log(String tag, Throwable throwable) {
        error(tag, String.valueOf(throwable), throwable);
    }

    public static void debug(String tag, String msg, Object... args) {
        if (logLevel <= Log.DEBUG) {
            logger.debug(line(tag, format(msg, args)));
        }
    }

    public static void info(String tag, String msg, Object... args) {
        if (logLevel <= Log.INFO) {
            logger.info(line(tag, format(msg, args)));
        }
    }

    public static void warn(String tag, String msg, Object... args) {
        if (logLevel <= Log.WARN) {
            logger.info(line(tag, format(msg, args)));
        }
    }

    public static void error(String tag, String msg, Object... args) {
        if (logLevel <= Log.ERROR) {
            logger.info(line(tag, format(msg, args)));
        }
    }

    public static void error(String tag, String msg, Throwable throwable) {
        if (logLevel <= Log.ERROR) {
            logger.error(throwable, line(tag, msg));
        }
    }

    public static void logError(String tag, String msg, Throwable throwable) {
        error(tag, msg, throwable);
    }

    public static void debugFormat(String tag, String msg, Object... args) {
        debug(tag, msg, args);
    }

    public static void logFormat(String tag, String msg, Object... args) {
        debug(tag, msg, args);
    }

    public static void infoFormat(String tag, String msg, Object... args) {
        info(tag, msg, args);
    }

    public static void logWithArgs(String tag, String msg, Object[] args) {
        debug(tag, msg, args);
    }

    /**
     * Where the caller of the method that calls this was called from, as "Class.method:line".
     */
    public static String getCallerInfo() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        if (stack.length < 3) {
            return "";
        }
        StackTraceElement caller = stack[2];
        return caller.getClassName() + "." + caller.getMethodName() + ":" + caller.getLineNumber();
    }

    /** A message that doesn't fit its arguments is logged as it is. */
    private static String format(String msg, Object[] args) {
        try {
            return args == null || args.length == 0 ? msg : String.format(msg, args);
        } catch (RuntimeException e) {
            return msg;
        }
    }

    /** Logger2 formats only when given arguments, so the joined line is passed alone. */
    private static String line(String tag, String msg) {
        return "[" + tag + "] " + msg;
    }
}
