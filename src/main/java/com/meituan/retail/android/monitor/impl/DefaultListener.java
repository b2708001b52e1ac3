package com.meituan.retail.android.monitor.impl;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.meituan.retail.android.common.log.LogComponent;
import com.meituan.retail.android.common.log.Logger2;
import com.meituan.retail.android.monitor.CommandMonitor;
import com.meituan.retail.android.monitor.beans.MonitorReport;

/**
 * Used when CommandMonitor is given no listener: the report is logged.
 */
@LogComponent(clazz = "DefaultListener", module = "monitor")
class DefaultListener implements CommandMonitor.Listener {

    private final Logger2 log = Logger2.LoggerFactory.getLogger(DefaultListener.class);

    @Override
    public void onResult(@NonNull MonitorReport report) {
        log.info("monitor report: " + new Gson().toJson(report));
    }
}
