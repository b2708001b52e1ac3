package com.sankuai.meituan.bundle.service;

import android.content.Context;

import com.sankuai.meituan.bundle.service.util.ServiceMonitor;
import com.sankuai.meituan.retrofit2.raw.RawCall;

/**
 * The offline-bundle service: set up once at start with the monitor's app id.
 */
public final class BundleService {
    /**
     * Starts the service's monitor; installs take their call factory per install (BundleInstaller), so
     * the default one given here (or null) is not kept.
     */
    public static void init(Context context, int monitorAppId, RawCall.Factory callFactory) {
        ServiceMonitor.init(context.getApplicationContext(), monitorAppId);
    }
}
