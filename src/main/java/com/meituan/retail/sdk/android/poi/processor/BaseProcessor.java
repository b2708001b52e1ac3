package com.meituan.retail.sdk.android.poi.processor;

import com.meituan.retail.core.android.network.ApiClient;

/**
 * @Description: 处理器 基类
 */
abstract class BaseProcessor<T> implements Processor<T> {
    /**
     * Shared client that subclasses use to create network services.
     */
    ApiClient network;

    BaseProcessor(ApiClient network) {
        this.network = network;
    }
}
