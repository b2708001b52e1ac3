package com.meituan.passport.plugins;

/**
 * Supplies the device fingerprint sent with each sign-in request; none by default.
 */
public class FingerPrintHook {
    protected String syncRequestfingerPrint() {
        return "";
    }

    public final String getFingerPrint() {
        String fingerPrint = syncRequestfingerPrint();
        return fingerPrint == null ? "" : fingerPrint;
    }
}
