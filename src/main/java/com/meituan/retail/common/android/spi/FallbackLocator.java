package com.meituan.retail.common.android.spi;

/**
 * Finds a service when java.util.ServiceLoader can't be used.
 */
public interface FallbackLocator {

    <T> T getService(Class<T> service);
}
