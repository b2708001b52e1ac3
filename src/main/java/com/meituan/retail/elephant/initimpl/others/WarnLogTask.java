/*
 * Runnable that log() posts to MonitorLogger's handler thread. It holds the logger and the
 * LogGroup by reference, and run calls MonitorLogger.logWarn, so formatting and upload happen off
 * the caller's thread.
 */
package com.meituan.retail.elephant.initimpl.others;

import com.meituan.retail.android.monitor.beans.LogGroup;

final class WarnLogTask implements Runnable {

    private final LogConfigInitializer.MonitorLogger logger;
    private final LogGroup event;

    private WarnLogTask(LogConfigInitializer.MonitorLogger logger, LogGroup event) {
        this.logger = logger;
        this.event = event;
    }

    public static Runnable create(LogConfigInitializer.MonitorLogger logger, LogGroup event) {
        return new WarnLogTask(logger, event);
    }

    @Override
    public void run() {
        LogConfigInitializer.MonitorLogger.logWarn(logger, event);
    }
}
