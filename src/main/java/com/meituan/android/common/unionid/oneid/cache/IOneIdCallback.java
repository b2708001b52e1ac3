package com.meituan.android.common.unionid.oneid.cache;

/**
 * Gets the one id once it is known; null when it could not be had.
 */
public interface IOneIdCallback {
    void call(String oneId);
}
