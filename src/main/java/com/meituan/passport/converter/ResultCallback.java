package com.meituan.passport.converter;

/**
 * Receives what a sign-in request answered.
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
