/*
 * A lazily created monitor singleton whose context and app id come from static fields set once by
 * init. init must run before the first getInstance, because the holder class reads those fields
 * when it is first loaded; later init calls are ignored and the built instance never changes. The
 * report methods all funnel into the inherited pv4.
 */
package com.sankuai.meituan.bundle.service.util;

import android.content.Context;

import com.meituan.uuid.GetUUID;

import java.util.concurrent.atomic.AtomicBoolean;

public class ServiceMonitor extends com.dianping.monitor.impl.MonitorService {

    private static Context appContext;
    private static int appId;

    private static AtomicBoolean initialized = new AtomicBoolean(false);

    public static synchronized void init(Context context, int appId) {
        if (initialized.get()) {
            return;
        }
        ServiceMonitor.appContext = context;
        ServiceMonitor.appId = appId;
        initialized.set(true);
    }

    public static ServiceMonitor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static final class SingletonHolder {
        private static final ServiceMonitor INSTANCE = new ServiceMonitor(appContext, appId);
    }

    /**
     * Replaces the stored context with the application context, which getUnionid then uses.
     */
    private ServiceMonitor(Context context, int appId) {
        super(context, appId);
        appContext = context.getApplicationContext();
    }

    @Override
    protected String getUnionid() {
        return GetUUID.getInstance().getUUID(appContext);
    }

    public void reportEvent(String event, int value) {
        reportEventWithCodes(event, value, 0, 0);
    }

    public void reportOffline(String type, int code) {
        pv4(0, "offline_" + type, 0, 0, code, 0, 0, 0, "", "");
    }

    public void reportEventWithCodes(String event, int value, int code1, int code2) {
        pv4(0, event, 0, 8, value, 0, code1, code2, "", "");
    }

    public void reportKnbOffline(int code, int value) {
        pv4(0L, "knb-offline-v2", 0, 8, code, 0, 0, value, "", "");
    }
}
