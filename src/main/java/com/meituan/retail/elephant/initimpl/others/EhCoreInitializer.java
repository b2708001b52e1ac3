/*
 * Initializes EhCore with an anonymous config. Its app name and app version are read from
 * AppConfig2 on every call, not captured at init.
 */
package com.meituan.retail.elephant.initimpl.others;

import android.app.Application;
import android.support.annotation.NonNull;

import com.meituan.retail.elephant.initimpl.BaseInitializer;
import com.meituan.retail.elephant.initimpl.app.AppConfig2;
import com.sankuai.ehcore.EhCoreInit;

/**
 * ehcore内容提供方
 */
public class EhCoreInitializer extends BaseInitializer {

    @Override
    public void init(@NonNull Application application) {
        EhCoreInit.init(application, new EhCoreInit.EhConfig() {
            @Override
            public String getAppName() {
                return AppConfig2.getInstance().getAppName();
            }

            @Override
            public String getAppVersion() {
                // This is AppConfig2's app version name, not the environment's version name that
                // MrnConfig uses.
                return AppConfig2.getInstance().getAppVersionName();
            }
        });
    }

    @Override
    public String getName() {
        return "EHCoreCreator";
    }
}
