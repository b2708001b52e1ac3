package com.meituan.retail.core.android.network;

/**
 * Hands out the app's network services (Retrofit service interfaces), e.g. through Networks.
 */
public interface ServiceProvider {
    <T> T getService(Class<T> service);
}
