/*
 * Names the headers and query parameters sent with requests and declares the abstract provider of
 * their values, which the app subclasses. CommonParamsInterceptor reads the provider through
 * NetworkParamsHolder on each request, and Networks hands it to RetrofitFactory. Some values have
 * defaults here: utm medium is android, the tenant id is 1, the app tag and debug flag come from
 * AppDelegate, and each trace id is a fresh random UUID.
 */
package com.meituan.retail.core.android.network;

import android.support.annotation.NonNull;
import android.util.Pair;

import com.meituan.retail.client.android.AppDelegate;
import com.sankuai.meituan.retrofit2.Interceptor;

import java.util.List;
import java.util.UUID;

/**
 * 网络层参数.
 */
public abstract class NetworkParams {

    // header key
    public static String tokenKey = "t";
    /**
     * These header names, like tokenKey above, are static but not final, so reassigning one
     * changes the key used by every later request.
     */
    public static String locationKey = "location";
    public static String deliveryLocationKey = "deliveryAddrLocation";
    public static String traceIdsKey = "traceids";

    // query param key
    public static String uuidKey = "uuid";
    public static String xuuidKey = "xuuid";
    public static String utmMediumKey = "utm_medium";
    public static String utmTermKey = "utm_term";
    public static String ciKey = "ci";
    public static String uciKey = "uci";
    public static String poiKey = "poi";
    public static String tenantIdKey = "tenantId";
    public static String appTagKey = "app_tag";
    public static String reqTraceIdKey = "__reqTraceID";
    public static String userIdKey = "userid";
    public static String debugKey = "debug";
    public static String siuaKey = "siua";
    public static String skckKey = "__skck";
    public static String sktsKey = "__skts";
    public static String skuaKey = "__skua";
    public static String sknoKey = "__skno";
    public static String skcyKey = "__skcy";

    public static String homepageLatKey = "homepageLat";
    public static String homepageLngKey = "homepageLng";

    /**
     * 获得Token
     */
    public abstract String getToken();

    /**
     * 获得用户位置
     */
    @NonNull
    public abstract Pair<Double, Double> getLocation();

    /**
     * 获得当前地址
     */
    @NonNull
    public abstract Pair<Double, Double> getDeliveryLocation();

    /**
     * 获得埋点id
     */
    public abstract String getTraceIds();

    public abstract String getUuid();

    public abstract String getXuuid();

    public String getUtmMedium() {
        return "android";
    }

    public abstract String getUtmTerm();

    /**
     * 城市id
     */
    public abstract long getCi();

    /**
     * 用户所在城市id
     */
    public abstract long getUci();

    /**
     * 店id
     */
    public abstract long getPoi();

    /**
     * 租户id，默认为 1
     */
    public long getTenantId() {
        // Sent as the tenantId query parameter on every request unless a subclass overrides it.
        return 1;
    }

    /**
     * 获取用户id.
     */
    public abstract long getUserId();

    /**
     * 客户端命名空间
     */
    public String getAppTag() {
        return AppDelegate.getEnvironment().getAppTag();
    }

    /**
     * 是否开启调试模式
     */
    public boolean isDebug() {
        // When this returns true, CommonParamsInterceptor appends debug=true to each request.
        return AppDelegate.isOneKeyEnabled();
    }

    /**
     * 生成一个网络请求id，每次请求都生成一个
     */
    public String createTraceId() {
        // CommonParamsInterceptor calls this once per request, so each request gets a distinct
        // random version-4 UUID string as __reqTraceID.
        return UUID.randomUUID().toString();
    }


    public abstract List<Interceptor> getInterceptors();
}
