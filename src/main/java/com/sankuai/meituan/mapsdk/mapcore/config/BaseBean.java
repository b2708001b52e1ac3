package com.sankuai.meituan.mapsdk.mapcore.config;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The answer of the map SDK's servers: status 200 with the data, or another status with its
 * message (TrafficInterceptor turns those into errors).
 */
@Keep
public class BaseBean<T> {
    @SerializedName("status")
    public int status;
    @SerializedName("msg")
    public String msg;
    @SerializedName("data")
    public T data;
}
