/*
 * Startup step that configures the push library through a sequence of f calls. On API 26 and later
 * it first calls f.a(true). It then hands f.a the application, a PushServiceConfig and an app key
 * chosen by environment, and applies further settings. Next it registers two more provider objects
 * and adds a foreground/background listener. Any Throwable during setup is logged and swallowed so
 * startup continues without push.
 */
package com.meituan.retail.elephant.initimpl.push;

import android.app.Application;
import android.os.Build;
import android.support.annotation.NonNull;

import com.dianping.base.push.pushservice.f;
import com.meituan.retail.client.android.app.AppStatusMonitor;
import com.meituan.retail.client.android.app.ForegroundListener;
import com.meituan.retail.c.android.utils.LogUtils2;
import com.meituan.retail.c.android.utils.ServerUrls;
import com.meituan.retail.elephant.initimpl.BaseInitializer;
import com.meituan.retail.elephant.initimpl.app.AppConfig2;

public class PushInitializer extends BaseInitializer {
    @Override
    public void init(@NonNull Application application) {
        // true selects the release app key and false the debug key; false also triggers the extra
        // f.a(application, true) call below.
        boolean isRelease = ServerUrls.MallUrls.isMainUrl();
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                f.a(true);
            }
            // 初始化推送服务
            f.a(application,
                    new PushServiceConfig(application),
                    isRelease ? AppConfig2.getInstance().getReleaseAppKey() : AppConfig2.getInstance().getDebugAppKey()
            );

            f.c(true);
            if (!isRelease) {
                f.a(application,true);
            }

            //注册小米push
            f.a(new com.dianping.xiaomipush.a(AppConfig2.getInstance().getXiaomiAppId(), AppConfig2.getInstance().getXiaomiAppKey()));

            //注册华为push
            f.a(new com.dianping.huaweipush.a());

            // Reached only when every call above succeeded; an earlier throw skips the listener.
            registerAppStateCallback();
        } catch (Throwable throwable) {
            // Catching Throwable rather than Exception also keeps Errors from aborting startup;
            // the failure is written only to the debug log.
            LogUtils2.debug("throwable", "initPush err", throwable);
        }
    }

    private void registerAppStateCallback() {
        // On API 26 and later, f.b receives false when the app comes to the foreground and true
        // when it goes to the background. Below API 26 both callbacks do nothing.
        AppStatusMonitor.getInstance().addListener(new ForegroundListener() {
            @Override
            public void onForeground() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    f.b(false);
                }
            }

            @Override
            public void onBackground() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    f.b(true);
                }
            }
        });
    }

    @Override
    public String getName() {
        return "push";
    }
}
