/*
 * Runnable that report() posts to MonitorLogger's handler thread. It holds the logger and the
 * LogGroup by reference, and run calls MonitorLogger.logInfo, so formatting and writing happen off
 * the caller's thread.
 */
package com.meituan.retail.elephant.initimpl.others;

import com.meituan.retail.android.monitor.beans.LogGroup;

final class InfoLogTask implements Runnable {

    private final LogConfigInitializer.MonitorLogger logger;
    private final LogGroup event;

    private InfoLogTask(LogConfigInitializer.MonitorLogger logger, LogGroup event) {
        this.logger = logger;
        this.event = event;
    }

    public static Runnable create(LogConfigInitializer.MonitorLogger logger, LogGroup event) {
        return new InfoLogTask(logger, event);
    }

    @Override
    public void run() {
        LogConfigInitializer.MonitorLogger.logInfo(logger, event);
    }
}
