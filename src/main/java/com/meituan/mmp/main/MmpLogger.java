/*
 * logEvent forwards its arguments to logEventWithTag under the fixed tag "MMP". That method's body
 * is empty, so neither call has any effect.
 */
package com.meituan.mmp.main;

import android.support.annotation.NonNull;

public class MmpLogger {
    public void logEvent(@NonNull String name, String label, String value, String extraParams) {
        logEventWithTag("MMP", name, label, value, extraParams);
    }

    public void logEventWithTag(@NonNull String tag, @NonNull String name, String label, String value, String extraParams) {}
}
