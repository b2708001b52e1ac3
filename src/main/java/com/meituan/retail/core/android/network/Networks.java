/*
 * Builds and caches Retrofit service proxies. initialize must run first: it stores the context,
 * params provider and raw call factory, and creates the service cache that every lookup reads.
 * Four Retrofit instances back network types 0 to 3. RetrofitFactory creates each one lazily, and
 * getService picks type 0 while getPlainService picks type 3. A proxy is cached by its interface
 * class and reused on later lookups.
 */
package com.meituan.retail.core.android.network;

import android.content.Context;

import com.meituan.retail.android.monitor.Monitor;
import com.meituan.retail.android.monitor.beans.LogGroup;
import com.meituan.retail.c.android.network.networks.RetrofitFactory;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Networks {

    private static Context appContext;

    private static NetworkParams paramsProvider;
    private static RawCall.Factory rawCallFactory;

    /**
     * Keyed only by interface class, not by network type. Whichever of getService or
     * getPlainService first creates a class's proxy decides which Retrofit both methods later
     * return for it.
     */
    private static Map<Class, Object> serviceCache;

    /**
     * Volatile, so the double-checked locking in the getters below publishes each fully built
     * Retrofit to other threads.
     */
    private static volatile Retrofit contextRetrofit;
    private static volatile Retrofit rawRetrofit;
    private static volatile Retrofit altContextRetrofit;
    private static volatile Retrofit plainRetrofit;

    public static void initialize(Context appContext, NetworkParams params,
            RawCall.Factory rawCallFactory) {
        Networks.appContext = appContext;
        Networks.paramsProvider = params;
        Networks.rawCallFactory = rawCallFactory;
        // Each initialize call replaces the cache and drops proxies made earlier. The Retrofit
        // instances already built are kept, along with the params and factory they were built
        // with.
        Networks.serviceCache = new ConcurrentHashMap<>();
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface NetworkType {
    }

    /**
     * The null check outside the lock is the fast path and the check inside stops concurrent first
     * callers from building two instances. The other three getters follow the same pattern.
     */
    private static Retrofit getContextRetrofit(Context appContext) {
        if (contextRetrofit == null) {
            synchronized (Networks.class) {
                if (contextRetrofit == null) {
                    contextRetrofit = RetrofitFactory.createRetrofit(appContext, paramsProvider,
                            rawCallFactory);
                }
            }
        }
        return contextRetrofit;
    }

    private static Retrofit getPlainRetrofit() {
        if (plainRetrofit == null) {
            synchronized (Networks.class) {
                if (plainRetrofit == null) {
                    plainRetrofit = RetrofitFactory.createSimpleRetrofit(rawCallFactory);
                }
            }
        }
        return plainRetrofit;
    }

    private static Retrofit getRawRetrofit() {
        if (rawRetrofit == null) {
            synchronized (Networks.class) {
                if (rawRetrofit == null) {
                    rawRetrofit = RetrofitFactory.createBasicRetrofit(rawCallFactory);
                }
            }
        }
        return rawRetrofit;
    }

    private static Retrofit getAltContextRetrofit(Context appContext) {
        if (altContextRetrofit == null) {
            synchronized (Networks.class) {
                if (altContextRetrofit == null) {
                    altContextRetrofit =
                            RetrofitFactory.createTunnelRetrofit(appContext, paramsProvider,
                                    rawCallFactory);
                }
            }
        }
        return altContextRetrofit;
    }

    private static <T> T createService(Class<T> serviceClass, @NetworkType int type) {
        Retrofit retrofit;
        // Type 0 is the default context Retrofit, 1 raw, 2 tunnel and 3 plain; any other value
        // throws.
        switch (type) {
            case 0: // 默认
                retrofit = getContextRetrofit(appContext);
                break;
            case 1: // raw
                retrofit = getRawRetrofit();
                break;
            case 2: // tunnel
                retrofit = getAltContextRetrofit(appContext);
                break;
            case 3: // plain
                retrofit = getPlainRetrofit();
                break;
            default:
                throw new RuntimeException("not support network type for: " + type);
        }

        // Even when a proxy is already cached, this reports to Monitor and then creates and stores
        // a new one. So when two first lookups race, the later proxy is left in the cache.
        boolean hasService = serviceCache.containsKey(serviceClass);
        if (hasService) {
            Monitor.report(
                    LogGroup.builder("Networks", "addService")
                            .addLog("already has service for : " + serviceClass.getName())
                            .build());
        }

        T t = retrofit.create(serviceClass);
        serviceCache.put(serviceClass, t);
        return t;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> serviceClass) {
        Object service = serviceCache.get(serviceClass);
        if (service == null) {
            return createService(serviceClass, 0);
        } else {
            return (T) service;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getPlainService(Class<T> serviceClass) {
        Object service = serviceCache.get(serviceClass);
        if (service == null) {
            return createService(serviceClass, 3);
        } else {
            return (T) service;
        }
    }
}
