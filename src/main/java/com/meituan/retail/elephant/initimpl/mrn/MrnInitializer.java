/*
 * Sets up the React Native container at app start. initMrn first adds the React packages from
 * AppConfig2 to MrnPackageRegistry and registers three share bridge modules with ShareModule. It
 * then calls MrnBridge.init with the application and starts it with an MrnConfig plus AppConfig2's
 * interceptor list. MrnConfig has no fields: every getter reads AppConfig2, AppDelegate or
 * UuidProvider each time it is called.
 */
package com.meituan.retail.elephant.initimpl.mrn;

import android.app.Application;
import android.support.annotation.NonNull;

import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.c.android.base.uuid.UuidProvider;
import com.meituan.retail.c.android.mrn.MrnBridge;
import com.meituan.retail.c.android.mrn.bridges.GoodsDetailShareModule;
import com.meituan.retail.c.android.mrn.bridges.OrderCouponShareModule;
import com.meituan.retail.c.android.mrn.bridges.RankBoardShareModule;
import com.meituan.retail.c.android.mrn.bridges.ShareModule;
import com.meituan.retail.maicai.android.mrn.initialize.MrnPackageRegistry;
import com.meituan.retail.elephant.initimpl.BaseInitializer;
import com.meituan.retail.elephant.initimpl.app.AppConfig2;

/**
 * Mrn
 */
public class MrnInitializer extends BaseInitializer {
    @Override
    public void init(@NonNull Application application) {
        initMrn(application);
    }

    /**
     * Packages and share modules are registered before MrnBridge.init and startMrn, so they are
     * already in place when the bridge starts.
     */
    private void initMrn(Application application) {
        //注册Mrn本地管理
        MrnPackageRegistry.getInstance().addPackages(AppConfig2.getInstance().getReactPackages());
        ShareModule.registerOrderCouponShareModule(new OrderCouponShareModule());
        ShareModule.registerGoodsDetailShareModule(new GoodsDetailShareModule());
        ShareModule.registerRankBoardShareModule(new RankBoardShareModule());

        MrnBridge.init(application);
        // The interceptor list comes from the same AppConfig2 getter that
        // NetworkConfigImpl.getInterceptors returns.
        MrnBridge.startMrn(new MrnConfig(), AppConfig2.getInstance().getInterceptors());
    }

    @Override
    public String getName() {
        return "mrn";
    }

    /**
     * Configuration handed to the MRN library. Each getter reads its source on every call and
     * caches nothing, so a later change in AppConfig2 or the environment shows up the next time
     * the library asks.
     */
    public static class MrnConfig extends com.meituan.android.mrn.config.AbstractMRNConfig {

        @Override
        public String getAppName() {
            return AppConfig2.getInstance().getMrnAppName();
        }

        @Override
        public int getAppId() {
            return AppConfig2.getInstance().getMrnAppId();
        }

        @Override
        public String getChannel() {
            return AppConfig2.getInstance().getMrnChannel();
        }

        @Override
        public String getCityId() {
            return AppConfig2.getInstance().getMrnCityId();
        }

        @Override
        public String getCityName() {
            return AppConfig2.getInstance().getMrnCityName();
        }

        @Override
        public String getLocateCityId() {
            return AppConfig2.getInstance().getMrnLocateCityId();
        }

        @Override
        public String getLocateCityName() {
            return AppConfig2.getInstance().getMrnLocateCityName();
        }

        @Override
        public String getVersionName() {
            // Version name and code come from AppDelegate's environment, not from AppConfig2.
            return AppDelegate.getEnvironment().getVersionName();
        }

        @Override
        public int getVersionCode() {
            return AppDelegate.getEnvironment().getVersionCode();
        }

        @Override
        public String getAppKey() {
            return AppConfig2.getInstance().getMrnAppKey();
        }

        @Override
        public String getUuid() {
            // Same source as NetworkConfigImpl.getUuid and the codelog provider's b().
            return UuidProvider.getNullableUuid();
        }

        @Override
        public String getWebUrlPrefix() {
            // The result is the app's base URL followed by "web?url=", so the library can append a
            // page address to it.
            return AppDelegate.prependBaseUrl("web?url=");
        }

        @Override
        public boolean isDebug() {
            // Debug mode follows the one-key switch, the same flag that turns on the extra
            // settings in SharkInitializer and the shorter intervals in OomMonitor.
            return AppDelegate.isOneKeyEnabled();
        }

        @Override
        public String getMrnVersion() {
            // A fixed literal that no configuration source reads or overrides.
            return "2.1.6";
        }
    }
}
