/*
 * Shared base for processors; it holds the network service provider passed in at construction so
 * subclasses can use it.
 */
package com.meituan.retail.sdk.android.poi.processor;

import com.meituan.retail.core.android.network.ServiceProvider;

/**
 * @Description: 处理器 基类
 */
abstract class BaseProcessor<T> implements Processor<T> {
    ServiceProvider network;

    BaseProcessor(ServiceProvider network) {
        this.network = network;
    }
}
