package com.meituan.passport.exception.monitor;

/**
 * Monitors by request kind: an action code, or mobile sign-up versus mobile login.
 */
public final class ExceptionMonitorFactory {
    private ExceptionMonitorFactory() {
    }

    public static <T> ExceptionMonitor<T> create(int actionCode) {
        return new ExceptionMonitor<>("action_" + actionCode);
    }

    public static <T> ExceptionMonitor<T> create(boolean signup) {
        return new ExceptionMonitor<>(signup ? "mobile_signup" : "mobile_login");
    }
}
