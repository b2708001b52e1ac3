package com.meituan.mmp.lib.utils;

import com.meituan.mmp.lib.config.AppConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The engine's HTTP client, with the request timeout of the app last applied.
 */
public class HttpClientProvider {
    private static final HttpClientProvider INSTANCE = new HttpClientProvider();
    private volatile OkHttpClient client = new OkHttpClient();

    public static HttpClientProvider getInstance() {
        return INSTANCE;
    }

    public void init(AppConfig appConfig) {
        long timeout = appConfig.getRequestTimeout();
        if (client.readTimeoutMillis() != timeout) {
            client = client.newBuilder()
                    .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                    .readTimeout(timeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                    .build();
        }
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }
}
