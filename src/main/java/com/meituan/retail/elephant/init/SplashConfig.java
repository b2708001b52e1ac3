package com.meituan.retail.elephant.init;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

/**
 * 启动页面配置项
 */
public interface SplashConfig {
    /**
     * 是否启用开机页面
     */
    boolean isFeatureEnabled();

    /**
     * @return 开机页面标题
     */
    @NonNull
    String getSplashTitle();

    /**
     * @return 开机页面Url
     */
    @NonNull
    String getSplashUrl();

    /**
     * @return 开机页面的图片
     */
    @NonNull
    String getSplashImage();

    /**
     * @return 登录标题名称
     */
    @NonNull
    String getLoginTitle();

    /**
     * @return 占位图标
     */
    @DrawableRes
    int getPlaceholderIcon();

    /**
     * 获取跳转页面
     */
    Class<?> getTargetClass();
}
