package com.meituan.retail.elephant.init;

import android.support.annotation.NonNull;

/**
 * 服务相关配置项
 */
public interface ServiceConfig {

    /**
     * 业务服务名
     **/
    @NonNull
    String getServiceName();

    /**
     * 业务服务名对应的KEY
     */
    @NonNull
    String getServiceKey();

    /**
     * 租户Id
     **/
    @NonNull
    String getTenantId();

    /**
     * 产品线
     *
     * @return 产品名称
     */
    @NonNull
    String getProductName();

    /**
     * 渠道名
     */
    @NonNull
    String getChannelName();
}
