package com.meituan.retail.elephant.init;

import android.support.annotation.NonNull;

import com.meituan.android.common.locate.LocationLoaderFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

/**
 * 定位初始化
 */
public interface LocationConfig {
    /**
     * 定位SDK的业务签名秘钥
     * @return 业务签名秘钥
     */
    @NonNull String getSignKey();

    /**
     * 定位SDK业务配置域名
     * @return 业务配置域名
     */
    @NonNull String getDomain();

    /**
     * 定位API调用工厂
     * @return API调用工厂
     */
    RawCall.Factory getCallFactory();

    /**
     * 定位加载工厂
     * @return 定位加载工厂
     */
    LocationLoaderFactory getLocationLoaderFactory();
}
