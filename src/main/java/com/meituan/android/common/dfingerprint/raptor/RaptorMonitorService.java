package com.meituan.android.common.dfingerprint.raptor;

import android.content.Context;

import com.dianping.monitor.impl.MonitorService;

/**
 * The fingerprint SDK's monitor; null until init, and RaptorUtil keeps what is reported before that.
 */
public class RaptorMonitorService extends MonitorService {
    private static volatile RaptorMonitorService instance;

    private RaptorMonitorService(Context context, int appId) {
        super(context, appId);
    }

    public static synchronized void init(Context context, int appId) {
        if (instance == null) {
            instance = new RaptorMonitorService(context.getApplicationContext(), appId);
        }
    }

    public static RaptorMonitorService getInstance() {
        return instance;
    }
}
