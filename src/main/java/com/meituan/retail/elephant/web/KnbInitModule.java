/*
 * Startup step named knb that wires up the web container. It initializes the service loader,
 * registers the host config, bridge handler, screen info, app name and info provider, sets the
 * one-key flag, then configures the SDK's default host and config store.
 */
package com.meituan.retail.elephant.web;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.c.android.utils.ScreenUtil;
import com.meituan.retail.elephant.initimpl.BaseInitializer;
import com.sankuai.meituan.android.knb.KNBConfigStore;
import com.sankuai.meituan.android.knb.KNBDebugSettings;
import com.sankuai.meituan.android.knb.impl.DefaultKnbImpl;
import com.sankuai.meituan.bundle.service.BundleService;
import com.sankuai.meituan.serviceloader.ServiceLoader;

public class KnbInitModule extends BaseInitializer {
    @Override
    public void init(@NonNull Application app) {
        // init service loader
        ServiceLoader.init(app);
        // set info provider
        KnbInfoProvider infoProvider = new KnbInfoProvider(app.getApplicationContext());
        KNBDebugSettings.init(app.getApplicationContext(),
                new KnbHostConfig(),
                new DefaultKnbImpl(),
                new JsbBridgeHandler(),
                ScreenUtil.getScreenInfo(app.getApplicationContext()),
                AppDelegate.getEnvironment().getAppName(),
                infoProvider
        );
        KNBDebugSettings.setOneKeyEnabled(AppDelegate.isOneKeyEnabled());
        // The default host is read from the info provider, so it follows the one-key flag set just
        // above.
        setupKnbSdk(infoProvider.getHost(), app.getApplicationContext());
    }

    private void setupKnbSdk(String defaultHost, Context context) {
        // The default host is stored before BundleService and KNBConfigStore are initialized.
        KNBConfigStore.setDefaultHost(defaultHost);
        BundleService.init(context, 100, null);
        KNBConfigStore.init(context);
    }

    @Override
    public String getName() {
        return "knb";
    }
}
