package com.meituan.retail.tide.init.env;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.retail.tide.network.interceptors.AuthHeaderInterceptor;
import com.sankuai.meituan.retrofit2.Interceptor;

import java.util.Collections;
import java.util.List;

/**
 * What the app adds to its requests: the sign-in headers, and the names it reports itself by.
 */
public class NetworkConfig implements com.meituan.retail.elephant.init.InterceptorConfig {

    @NonNull
    @Override
    public String getPlatformName() {
        return "android";
    }

    @NonNull
    @Override
    public String getBusinessName() {
        return "grocery";
    }

    @Nullable
    @Override
    public List<Interceptor> getInterceptors() {
        return Collections.<Interceptor>singletonList(new AuthHeaderInterceptor());
    }

    @NonNull
    @Override
    public String getAppHost() {
        return "tide";
    }

    /** Notification channels are named after it. */
    @NonNull
    @Override
    public String getChannelId() {
        return "tide";
    }
}
