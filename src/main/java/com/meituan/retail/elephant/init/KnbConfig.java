package com.meituan.retail.elephant.init;

import android.support.annotation.NonNull;

/**
 * 网页配置类
 */
public interface KnbConfig extends com.sankuai.meituan.android.knb.config.WebConfig {

    /**
     * 应用名
     *
     * @return App名称
     */
    @NonNull
    String getAppName();

    /**
     * bridge协议版本
     *
     * @return bridge协议版本
     */
    @NonNull
    String getBridgeVersion();
}
