package com.meituan.passport.clickaction;

/**
 * A request value read when the request runs (for example what an input field holds then).
 */
public interface Param<T> {
    T getValue();
}
