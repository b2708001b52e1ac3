package com.meituan.retail.elephant.initimpl.mrn;

import android.app.Application;
import android.support.annotation.NonNull;

import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.c.android.base.uuid.UuidProvider;
import com.meituan.retail.c.android.mrn.MrnBridge;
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
     * Packages are registered before MrnBridge.init, and init runs before startMrn. MrnBridge gets
     * the same AppConfig2 interceptor list that the network layer uses.
     */
    private void initMrn(Application application) {
        //注册Mrn本地管理
        MrnPackageRegistry.getInstance().addPackages(AppConfig2.getInstance().getMrnPackages());

        MrnBridge.init(application);
        MrnBridge.startMrn(new MrnConfig(), AppConfig2.getInstance().getInterceptors());
    }

    @Override
    public String getName() {
        return "mrn";
    }

    /**
     * Every override reads AppConfig2 or the app environment at call time rather than caching at
     * init, so later config changes are picked up.
     */
    public static class MrnConfig extends com.meituan.android.mrn.config.a {

        @Override
        public String k() {
            return AppConfig2.getInstance().getMrnAppName();
        }

        @Override
        public int l() {
            return AppConfig2.getInstance().getMrnAppId();
        }

        @Override
        public String m() {
            return AppConfig2.getInstance().getMrnChannel();
        }

        @Override
        public String n() {
            return AppConfig2.getInstance().getMrnCityId();
        }

        @Override
        public String o() {
            return AppConfig2.getInstance().getMrnCityName();
        }

        @Override
        public String p() {
            return AppConfig2.getInstance().getMrnLocateCityId();
        }

        @Override
        public String q() {
            return AppConfig2.getInstance().getMrnLocateCityName();
        }

        /**
         * Version name and code come from the app environment, not from AppConfig2.
         */
        @Override
        public String r() {
            return AppDelegate.getEnvironment().getVersionName();
        }

        @Override
        public int s() {
            return AppDelegate.getEnvironment().getVersionCode();
        }

        @Override
        public String t() {
            return AppConfig2.getInstance().getMrnAppKey();
        }

        @Override
        public String u() {
            return UuidProvider.getNullableUuid();
        }

        /**
         * Returns the base URL with "web?url=" appended.
         */
        @Override
        public String v() {
            return AppDelegate.prependBaseUrl("web?url=");
        }

        @Override
        public boolean e() {
            return AppDelegate.isOneKeyEnabled();
        }

        @Override
        public String c() {
            return "2.1.6";
        }
    }
}
