package com.meituan.retail.elephant.initimpl.others;

import android.app.Application;
import android.support.annotation.NonNull;

import com.meituan.retail.elephant.initimpl.BaseInitializer;
import com.meituan.retail.elephant.initimpl.app.AppConfig2;

/**
 * ehcore内容提供方
 */
public class EhCoreInitializer extends BaseInitializer {

    @Override
    public void init(@NonNull Application application) {
        // The provider reads AppConfig2 on every call, so the name and version are not fixed at
        // init time.
        com.sankuai.ehcore.c.a(application, new com.sankuai.ehcore.c.a() {
            @Override
            public String a() {
                return AppConfig2.getInstance().getAppName();
            }

            @Override
            public String b() {
                return AppConfig2.getInstance().getAppVersionName();
            }
        });
    }

    @Override
    public String getName() {
        return "EHCoreCreator";
    }
}
