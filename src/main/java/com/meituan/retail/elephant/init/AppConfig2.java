package com.meituan.retail.elephant.init;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

/**
 * App层初始化配置
 */
public interface AppConfig2 {

    /**
     * 应用名称
     */
    @NonNull
    String getAppName();

    /**
     * 是否Debug版本
     */
    boolean isDebug();

    /**
     * 是否支持log输出
     */
    boolean isLogEnabled();

    /**
     * 应用token
     */
    @NonNull
    String getToken();

    /**
     * 渠道
     */
    @NonNull
    String getChannel();

    /**
     * 应用版本名称
     */
    @NonNull
    String getAppVersionName();

    /**
     * 应用版本号
     */
    int getAppVersionCode();

    /**
     * 设备编号
     */
    @NonNull
    String getDeviceId();

    /**
     * 主站host
     */
    @NonNull
    String getHost();

    /**
     * api接口host
     */
    @NonNull
    String getApiHost();

    /**
     * 图片host
     */
    @NonNull
    String getImageHost();

    /**
     * urlScheme
     */
    @NonNull
    String getUrlScheme();

    /**
     * 环境
     */
    int getEnvironment();

    /**
     * 首屏时间
     */
    long getStartTime();

    /**
     * 默认城市id
     */
    long getCityId();

    /**
     * 路由拦截器列表
     */
    @Nullable
    List<com.sankuai.waimai.router.core.UriInterceptor> getRouterInterceptors();

    /**
     * 路由白名单
     */
    @Nullable
    List<String> getWhiteList();

    /**
     * 默认的页面
     */
    @Nullable
    String getDefaultPage();

    /**
     * 获取ReactPackages列表
     */
    @Nullable
    List<com.facebook.react.ReactPackage> getReactPackages();
}
