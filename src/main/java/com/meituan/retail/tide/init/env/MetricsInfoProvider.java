package com.meituan.retail.tide.init.env;

import android.content.Context;
import android.support.annotation.NonNull;

import com.meituan.grocery.tide.R;

/**
 * What the metrics and crash services know the app by.
 */
public class MetricsInfoProvider implements com.meituan.retail.elephant.init.ServiceConfig {

    private final Context context;

    public MetricsInfoProvider(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @NonNull
    @Override
    public String getServiceName() {
        return context.getPackageName();
    }

    @NonNull
    @Override
    public String getServiceKey() {
        return "YOUR_METRICS_KEY";
    }

    @NonNull
    @Override
    public String getTenantId() {
        return "grocery";
    }

    @NonNull
    @Override
    public String getProductName() {
        return context.getString(R.string.app_name);
    }

    @NonNull
    @Override
    public String getChannelName() {
        return "default";
    }
}
