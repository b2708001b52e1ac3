package com.meituan.retail.android.monitor;

import com.meituan.retail.android.monitor.beans.LogGroup;

/**
 * One diagnostic line to the monitor log.
 */
public final class MonitorLogger {

    private MonitorLogger() {
    }

    public static void log(String business, String module, String message) {
        Monitor.log(LogGroup.builder(business, module).addLog(message).build());
    }
}
