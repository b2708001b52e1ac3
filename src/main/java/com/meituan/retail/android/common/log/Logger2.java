/*
 * Logs formatted messages to Logcat and to a pluggable delegate. The delegate, the flusher and the
 * Logcat switch are static, so they are shared by every Logger2 instance. Instances come from
 * LoggerFactory, which gives each one a tag. Each log call formats the message, writes it to
 * Logcat when that is enabled, and then passes it to the delegate if the level is high enough. Any
 * exception during this is caught and written directly to Logcat, so it is not passed on to the
 * caller.
 */
package com.meituan.retail.android.common.log;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 日志类
 */
public class Logger2 {
    /**
     * Null until setDelegate is called; until then, messages reach only Logcat.
     */
    private static LogDelegate delegate;
    private static Flusher flusher;
    private static boolean logcatEnabled = true;

    private String tag;

    private Logger2() {
    }

    /**
     * 初始化日志输出委托
     *
     * @param delegate 输出委托
     */
    public static void setDelegate(LogDelegate delegate) {
        Logger2.delegate = delegate;
    }

    public static void setFlusher(Flusher flusher) {
        Logger2.flusher = flusher;
    }

    public static void setLogcatEnabled(boolean logcatEnabled) {
        Logger2.logcatEnabled = logcatEnabled;
    }

    public static void flush() {
        if (flusher != null) {
            flusher.flush();
        }
    }

    /**
     * Uses the same pattern as info and error; a formatting exception is caught below and the raw
     * message is logged instead.
     */
    public void debug(@NonNull String msg, Object... args) {
        try {
            String formatted = format(msg, args);
            if (logcatEnabled) {
                Log.d(tag, formatted);
            }
            log(Log.DEBUG, formatted);
        } catch (Throwable throwable) {
            logError(msg, throwable);
        }
    }

    public void info(@NonNull String msg, Object... args) {
        try {
            String formatted = format(msg, args);
            if (logcatEnabled) {
                Log.i(tag, formatted);
            }
            log(Log.INFO, formatted);
        } catch (Throwable throwable) {
            logError(msg, throwable);
        }
    }

    /**
     * The throwable goes both to Logcat and to the delegate's printError instead of print.
     */
    public void error(@NonNull Throwable throwable, @NonNull String msg, Object... args) {
        try {
            String formatted = format(msg, args);
            if (logcatEnabled) {
                Log.e(tag, formatted, throwable);
            }
            logWithThrowable(Log.ERROR, formatted, throwable);
        } catch (Throwable super_throwable) {    //萬一有問題，不讓exception向上抛
            logError(msg, super_throwable);
        }
    }

    /**
     * With no args, the message is returned unchanged, so a stray "%" is harmless. With args,
     * String.format may throw, and the calling method then logs the raw message.
     */
    private String format(@NonNull String msg, @NonNull Object[] args) {
        if (args.length != 0) {
            msg = String.format(msg, args);
        }

        return msg;
    }

    private void log(int level, String msg) {
        // Compares against Android's level constants. For example, a delegate level of Log.INFO
        // (4) drops debug messages (3) but passes info (4) and error (6).
        if (delegate != null && level >= delegate.getLevel()) {
            delegate.print(tag, msg);
        }
    }

    private void logWithThrowable(int level, String msg, Throwable throwable) {
        if (delegate != null && level >= delegate.getLevel()) {
            delegate.printError(tag, msg, throwable);
        }
    }

    /**
     * Writes to Logcat even when logcatEnabled is false, because it reports a failure inside
     * logging itself.
     */
    private void logError(@NonNull String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }

    public static class LoggerFactory {
        /**
         * Keyed by fully qualified class name; weak references let an unused logger be
         * garbage-collected.
         */
        private static Map<String, WeakReference<Logger2>> loggers = new ConcurrentHashMap<>();

        public static Logger2 getLogger(Class<?> clazz) {
            WeakReference<Logger2> weakReferenceLogger = loggers.get(clazz.getName());
            Logger2 logger = null;
            if (weakReferenceLogger != null) {
                logger = weakReferenceLogger.get();
            }

            // A missing entry, or one whose logger has been collected, is replaced by a new
            // logger.
            if (logger == null) {
                logger = createLogger(clazz);
                loggers.put(clazz.getName(), new WeakReference<>(logger));
            }

            return logger;
        }

        private static Logger2 createLogger(Class<?> clazz) {
            Logger2 logger = new Logger2();
            logger.tag = describe(clazz);
            return logger;
        }

        /**
         * Builds a tag such as "[undefined] [Foo]" for an unannotated class Foo; an annotation's
         * non-empty module or clazz value replaces the matching part.
         */
        private static String describe(Class<?> clazz) {
            String module = "undefined";
            String simpleClassName = clazz.getSimpleName();
            LogComponent component = clazz.getAnnotation(LogComponent.class);
            if (component != null) {
                String customizedModule = component.module();
                if (!TextUtils.isEmpty(customizedModule)) {
                    module = customizedModule;
                }

                String customizedClass = component.clazz();
                if (!TextUtils.isEmpty(customizedClass)) {
                    simpleClassName = customizedClass;
                }
            }
            return "[" + module + "] [" + simpleClassName + "]";
        }
    }

    public interface LogDelegate {
        void print(String tag, String msg);

        void printError(String tag, String msg, Throwable throwable);

        int getLevel();
    }

    public interface Flusher {
        /**
         * flush() ignores this return value.
         */
        boolean flush();
    }

}
