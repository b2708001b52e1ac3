package com.meituan.retail.tide.init.env;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.android.paycommon.lib.config.MTPayProvider;
import com.meituan.retail.elephant.initimpl.app.AppConfig2;

import java.util.Map;

/**
 * The app's pay settings: its key at the pay server and the user agent of its pay pages (the app's
 * name and version); it replaces none of the pay pages' resources.
 */
public class PayInitConfig implements com.meituan.retail.elephant.init.PayConfig {

    @NonNull
    @Override
    public String getPayAppKey() {
        return "tide";
    }

    @NonNull
    @Override
    public String getPayUserAgent() {
        return "tide/" + AppConfig2.getInstance().getAppVersionName();
    }

    @Nullable
    @Override
    public Map<MTPayProvider.ResourceId, Integer> getPayResourceMap() {
        return null;
    }
}
