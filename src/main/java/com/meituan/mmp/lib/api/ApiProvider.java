/*
 * Factory, usable as a lambda, that supplies an API implementation when asked.
 */
package com.meituan.mmp.lib.api;

@FunctionalInterface
public interface ApiProvider<T extends ApiBase<?, ?>> {
    T getApiImpl();
}
