/*
 * Defines the login settings an app supplies: SMS prefix, registration source key, custom-service
 * key and name, and optional third-party sign-in entries.
 */
package com.meituan.retail.elephant.init;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.passport.pojo.OAuthItem;

import java.util.List;

/**
 * 登录配置项
 */
public interface LoginConfig {

    /**
     * 短信验证码前缀
     */
    int getSmsPrefixId();

    /**
     * 注册来源标识
     *
     * @return 注册来源标识
     */
    @NonNull
    String getJoinKey();

    /**
     * 客服系统的appKey
     *
     * @return 客服系统的appKey
     */
    @NonNull
    String getCustomServiceAppKey();

    /**
     * The getter of the same name on the AppConfig2 facade is what AccountParamProvider hands out
     * as the account custom-service app name.
     */
    @NonNull
    String getCustomServiceAppName();

    /**
     * 第三方登录入口
     *
     * @return 应用支持第三方登录列表
     */
    @Nullable
    List<OAuthItem> getOAuthItems();
}
