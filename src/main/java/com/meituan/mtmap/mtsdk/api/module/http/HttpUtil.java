package com.meituan.mtmap.mtsdk.api.module.http;

import com.meituan.mtmap.mtsdk.api.provider.HttpUtilProvider;

/**
 * Holds the provider the renderer's requests go through; RenderHttpManager unless one is set.
 */
public final class HttpUtil {
    private static HttpUtilProvider provider;

    private HttpUtil() {
    }

    public static synchronized HttpUtilProvider getHttpUtilProvider() {
        if (provider == null) {
            provider = new RenderHttpManager();
        }
        return provider;
    }

    public static synchronized void setHttpUtilProvider(HttpUtilProvider httpUtilProvider) {
        provider = httpUtilProvider;
    }
}
