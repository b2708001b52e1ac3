package com.meituan.retail.elephant;

import com.meituan.retail.elephant.init.DeepLinkHandler;
import com.meituan.retail.elephant.init.InterceptorConfig;
import com.meituan.retail.elephant.init.KnbConfig;
import com.meituan.retail.elephant.init.LoginConfig;
import com.meituan.retail.elephant.init.ServiceConfig;
import com.meituan.retail.elephant.init.PayConfig;
import com.meituan.retail.elephant.init.SplashConfig;
import com.meituan.retail.elephant.initimpl.app.AppConfig2;
import com.meituan.retail.elephant.web.WebConfigManager;

/**
 * 初始化入口，负责注册App提供的各项配置
 */
public class Elephant {

    /**
     * 获取单例
     * @return 单例
     */
    public static Elephant getInstance() {
        // Holder-class idiom: INSTANCE is built on the first getInstance() call, and JVM class
        // initialization makes that thread-safe without locking.
        return SingletonHolder.INSTANCE;
    }

    private Elephant() {
        /* cannot be instantiated */
    }

    /**
     * 注册web页面扩展处理回调
     * @param deepLinkHandler web页面扩展处理回调
     */
    public void register(final DeepLinkHandler deepLinkHandler) {
        // The deep link handler becomes the extra provider of WebConfigManager, while KnbConfig
        // below becomes the primary provider.
        WebConfigManager.getInstance().setExtraProvider(deepLinkHandler);
    }

    /**
     * 注册web配置项
     *
     * @param knbConfig knb配置类
     */
    public void register(final KnbConfig knbConfig) {
        WebConfigManager.getInstance().setPrimaryProvider(knbConfig);
    }

    /**
     * 注册App配置项
     *
     * @param appConfig 应用配置信息
     */
    public void register(final com.meituan.retail.elephant.init.AppConfig2 appConfig) {
        // The remaining config types all go to the AppConfig2 facade. The overload is picked by the
        // argument's static type, so an object implementing two of these interfaces needs a cast,
        // or the call will not compile.
        AppConfig2.getInstance().setAppConfig(appConfig);
    }

    /**
     * 注册应用服务配置信息
     *
     * @param appServiceConfig 应用服务配置信息
     */
    public void register(ServiceConfig appServiceConfig) {
        AppConfig2.getInstance().setServiceConfig(appServiceConfig);
    }

    /**
     * 注册应用账号配置信息
     *
     * @param loginConfig 应用账号配置信息
     */
    public void register(LoginConfig loginConfig) {
        AppConfig2.getInstance().setLoginConfig(loginConfig);
    }

    /**
     * 注册应用拦截器配置信息
     *
     * @param interceptorConfig 应用拦截器配置信息
     */
    public void register(InterceptorConfig interceptorConfig) {
        AppConfig2.getInstance().setInterceptorConfig(interceptorConfig);
    }

    /**
     * 注册应用启动页配置信息
     *
     * @param splashConfig 应用启动页配置信息
     */
    public void register(SplashConfig splashConfig) {
        AppConfig2.getInstance().setSplashConfig(splashConfig);
    }

    /**
     * 注册应用支付配置信息; with it the wallet (pay SDK) is set up at start
     *
     * @param payConfig 应用支付配置信息
     */
    public void register(PayConfig payConfig) {
        AppConfig2.getInstance().setPayConfig(payConfig);
    }

    private static class SingletonHolder {
        private static final Elephant INSTANCE = new Elephant();
    }
}
