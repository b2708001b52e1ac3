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

    /**
     * 应用id: the app's number at its log, monitor and network services
     */
    int getAppId();

    /**
     * 配置名: the name the app's statistics channel and secure storage go under
     */
    @NonNull
    String getConfig();

    /**
     * 路由地址: the base of the app's own URIs (scheme and host of routes and deep links)
     */
    @NonNull
    String getRouterUrl();

    /**
     * 测试环境主站host, used when the one-key switch picks the test servers
     */
    @NonNull
    String getMallTestUrl();

    /**
     * 测试环境api接口host
     */
    @NonNull
    String getMainApiTestUrl();

    /**
     * 定位服务key
     */
    @NonNull
    String getLocateAuthKey();

    /**
     * 监控上报的应用id (cat)
     */
    int getCatAppId();

    /**
     * 图片监控上报的应用id
     */
    int getMonitorAppId();

    /**
     * 安装包签名证书的MD5: an update is installed only when its APK is signed with this certificate
     */
    @NonNull
    String getSignatureMd5();

    /**
     * 推送key: of the debug and of the release build
     */
    @NonNull
    String getDebugAppKey();

    @NonNull
    String getReleaseAppKey();

    /**
     * 小米推送id和key
     */
    @NonNull
    String getXiaomiAppId();

    @NonNull
    String getXiaomiAppKey();

    /**
     * QQ登录的应用id
     */
    @NonNull
    String getQQAppId();

    /**
     * 实验key列表: the A/B tests whose strategies the app fetches
     */
    @Nullable
    List<String> getAbTestKeys();
}
