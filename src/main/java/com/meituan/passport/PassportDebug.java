package com.meituan.passport;

/**
 * Debug output of the sign-in screens, on when the system property passport.debug is "true".
 */
public final class PassportDebug {
    private PassportDebug() {
    }

    public static boolean isEnabled() {
        return Boolean.getBoolean("passport.debug");
    }
}
