// Stand-in for the URI router's debugger (core.d): log switch, debug switch (a failure while routing is rethrown
// instead of ending the request with 500) and the logger the app supplies.
package com.sankuai.waimai.router.core;

public class d {
    /** The app's logger: a debug, b info, c warning, d error lines; a and b take warning and error throwables. */
    public interface a {
        void a(String message, Object... args);

        void b(String message, Object... args);

        void a(Throwable t);

        void c(String message, Object... args);

        void d(String message, Object... args);

        void b(Throwable t);
    }

    private static volatile boolean logEnabled;
    private static volatile boolean debugEnabled;
    private static volatile a logger;

    public static void a(boolean enableLog) {
        logEnabled = enableLog;
    }

    public static void b(boolean enableDebug) {
        debugEnabled = enableDebug;
    }

    public static void a(a appLogger) {
        logger = appLogger;
    }

    static void debug(String message, Object... args) {
        a current = logger;
        if (logEnabled && current != null) {
            current.a(message, args);
        }
    }

    static void error(RuntimeException e) {
        a current = logger;
        if (logEnabled && current != null) {
            current.b(e);
        }
        if (debugEnabled) {
            throw e;
        }
    }
}
