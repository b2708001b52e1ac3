/*
 * Configures library f and ties one of its settings to app visibility. f.b(true) runs in every
 * case. The further f.a and f.c(10) calls run only in one-key mode, and f.c(10) also needs the
 * "net_err_debug" preference. Then f.a receives the application, app id, screen-derived tag and
 * this package's UuidProvider adapter. A listener on AppStatusMonitor calls f.c with true on
 * background and false on foreground.
 */
package com.meituan.retail.elephant.initimpl.network;

import android.app.Application;
import android.support.annotation.NonNull;

import com.dianping.nvnetwork.f;
import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.client.android.app.AppStatusMonitor;
import com.meituan.retail.client.android.app.ForegroundListener;
import com.meituan.retail.client.android.app.RetailPreferences;
import com.meituan.retail.c.android.utils.ScreenUtil;
import com.meituan.retail.elephant.initimpl.BaseInitializer;

/**
 * 长链的初始化
 */
public class SharkInitializer extends BaseInitializer {

    @Override
    public void init(@NonNull Application application) {
        f.b(true);
        if (AppDelegate.isOneKeyEnabled()) {
            f.a(true);
            f.a(3);
            // A missing preference reads as false, so f.c(10) is skipped unless the preference was
            // stored as true.
            if (RetailPreferences.getDefault().getBoolean("net_err_debug", false)) {
                f.c(10);
            }
        }
        // UuidProvider here is the same-package f.a adapter, not the base uuid class.
        f.a(application, AppDelegate.getEnvironment().getAppId(), 0,
                ScreenUtil.getSharkTag(),
                UuidProvider.getInstance());

        // Callbacks come from AppStatusMonitor, which StatusHelperInitializer registers for the
        // application's activity lifecycle callbacks.
        AppStatusMonitor.getInstance().addListener(new ForegroundListener() {
            @Override
            public void onForeground() {
                f.c(false);
            }

            @Override
            public void onBackground() {
                f.c(true);
            }
        });
    }

    @Override
    public String getName() {
        return "shark";
    }
}
