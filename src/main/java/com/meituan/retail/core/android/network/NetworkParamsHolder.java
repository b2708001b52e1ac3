/*
 * Holds the single process-wide NetworkParams that the interceptors read. setParams must run
 * before any getParams call, which otherwise throws a RuntimeException.
 */
package com.meituan.retail.core.android.network;

/**
 * 持有网络层参数.
 */
public class NetworkParamsHolder {
    private static NetworkParams params;

    public static void setParams(NetworkParams params) {
        NetworkParamsHolder.params = params;
    }

    public static NetworkParams getParams() {
        if (params == null) {
            throw new RuntimeException("call initialize first.");
        }
        return params;
    }
}
