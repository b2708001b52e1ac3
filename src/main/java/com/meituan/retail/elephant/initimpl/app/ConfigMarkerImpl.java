package com.meituan.retail.elephant.initimpl.app;

import com.meituan.retail.c.android.app.config.ConfigMarker;
import com.meituan.retail.client.android.AppDelegate;

/**
 * Hands the c-layer the app's base URL and QQ app id.
 */
public class ConfigMarkerImpl implements ConfigMarker {

    @Override
    public String getBaseUrl() {
        return AppDelegate.getEnvironment().getBaseUrl();
    }

    @Override
    public String getQQAppId() {
        return AppConfig2.getInstance().getQQAppId();
    }
}
