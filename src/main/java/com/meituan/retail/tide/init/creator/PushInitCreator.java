/*
 * Starts push support off the calling thread. init schedules initPush on the io scheduler with a
 * delay argument of 500L, and initPush runs three steps in order: a call to
 * com.dianping.base.push.pushservice.f.a, registration of an activity callback that fires a push
 * start once, and registration of a status receiver. No fields are kept; the callback's own
 * pending flag is its only state.
 */
package com.meituan.retail.tide.init.creator;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.meituan.retail.android.common.scheduler.Schedulers;
import com.meituan.retail.c.android.pandora.AbsCreator;
import com.meituan.retail.c.android.pandora.PandoraApplication;
import com.meituan.retail.c.android.utils.LogUtils2;
import com.meituan.retail.elephant.initimpl.app.AppConfig2;
import com.meituan.retail.elephant.initimpl.push.PushStatusReceiver;
import com.meituan.retail.elephant.initimpl.push.PushReceiverInitializer;

public class PushInitCreator extends AbsCreator {
    @Override
    public void init(@NonNull final PandoraApplication application) {
        // init returns at once and the push work runs later on the scheduler, so push is not set
        // up when init returns.
        Schedulers.io().schedule(() -> initPush(application), 500L);
    }

    private void initPush(final PandoraApplication application) {
        // init push
        com.dianping.base.push.pushservice.f.a(application);
        registerHuaweiPushStarter(application);
        registerPushStatusReceiver(application);
    }

    private void registerPushStatusReceiver(Application application) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dianping.dpmtpush.RECEIVE_STATUS");
        // Any exception from registration is swallowed with no log, leaving the app without the
        // status receiver.
        try {
            PushReceiverInitializer.registerAppReceiver(application, new PushStatusReceiver(), intentFilter);
        } catch (Exception ignored) {

        }
    }

    private void registerHuaweiPushStarter(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // pending limits the start call to at most once per registered callback, even if the
            // main activity is created again.
            private boolean pending = true;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Class mainClass = AppConfig2.getInstance().getTargetClass();
                // Class equality is exact, so a subclass of the target class never matches; an
                // activity created before this delayed registration is not seen.
                if (pending && (activity.getClass() == mainClass)) {
                    pending = false;
                    LogUtils2.log("push", "启动华为Push服务 : startHWPushService");
                    com.dianping.huaweipush.a.d(activity);
                }

            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    @Override
    public String getName() {
        return "push_service";
    }
}
