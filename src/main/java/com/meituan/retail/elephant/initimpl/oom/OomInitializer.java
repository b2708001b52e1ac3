/*
 * Connects OomMonitor to the app lifecycle. It first initializes the monitor with a listener from
 * OomListenerFactory. It then registers a foreground listener, so each switch reschedules the
 * periodic memory check with the foreground or background interval.
 */
package com.meituan.retail.elephant.initimpl.oom;

import android.app.Application;
import android.support.annotation.NonNull;

import com.meituan.retail.client.android.app.AppStatusMonitor;
import com.meituan.retail.client.android.app.ForegroundListener;
import com.meituan.retail.elephant.initimpl.BaseInitializer;

public class OomInitializer extends BaseInitializer {

    @Override
    public void init(@NonNull final Application application) {
        final OomListener listener = OomListenerFactory.create(application);
        // Must come before any onAppSwitch call: OomMonitor.onAppSwitch returns without scheduling
        // anything while the monitor is uninitialized.
        OomMonitor.initialize(listener);

        AppStatusMonitor.getInstance().addListener(new ForegroundListener() {
            @Override
            public void onForeground() {
                OomMonitor.onAppSwitch(true);
            }

            @Override
            public void onBackground() {
                OomMonitor.onAppSwitch(false);
            }
        });
    }

    @Override
    public String getName() {
        return "oom check";
    }
}
