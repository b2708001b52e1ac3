package com.meituan.retail.elephant.init;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sankuai.meituan.retrofit2.Interceptor;

import java.util.List;

/**
 * 网络请求拦截器配置项
 */
public interface InterceptorConfig {

    /**
     * 平台线名称
     *
     * @return 平台业务线名称
     */
    @NonNull
    String getPlatformName();

    /**
     * 业务线
     *
     * @return 业务线信息
     */
    @NonNull
    String getBusinessName();

    /**
     * 请求拦截器
     *
     * @return 请求拦截器列表
     */
    @Nullable
    List<Interceptor> getInterceptors();

    /**
     * 主机host参数
     *
     * @return 主机host
     */
    @NonNull
    String getAppHost();

    /**
     * 渠道标识
     *
     * @return 渠道标识
     */
    @NonNull
    String getChannelId();

}
