/*
 * Startup step that registers two push broadcast receivers at runtime: MallPushReceiver for
 * pass-through messages and PushTokenReceiver for token arrival. init only schedules a
 * RegisterReceiversTask on the IO scheduler. Registration therefore happens after init returns,
 * and broadcasts sent before then are not received.
 */
package com.meituan.retail.elephant.initimpl.push;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Build;
import android.support.annotation.NonNull;

import com.meituan.retail.android.common.scheduler.Schedulers;
import com.meituan.retail.elephant.initimpl.BaseInitializer;

public class PushReceiverInitializer extends BaseInitializer {
    @Override
    public void init(@NonNull Application application) {
        // A delay of 0 runs the task as soon as an IO thread picks it up; the task then calls back
        // into registerReceivers.
        Schedulers.io().schedule(RegisterReceiversTask.create(this, application), 0L);
    }

    /**
     * Each registration has its own try block, so a failure on the first still lets the second
     * run; both failures are dropped without logging.
     */
    final void registerReceivers(Application application) {
        // 注册push透传接收
        IntentFilter mIntentFilter = new IntentFilter();

        mIntentFilter.addAction("com.dianping.dpmtpush.RECEIVE_PASS_THROUGH_MESSAGE");

        try {
            registerAppReceiver(application, new MallPushReceiver(), mIntentFilter);
        } catch (Exception ignored) {

        }

        // 注册push透传tokenGet成功回调接收，当获取到token后进行上报服务
        final IntentFilter mTokenFilter = new IntentFilter();
        mTokenFilter.addAction("com.dianping.dpmtpush.RECEIVE_TOKEN");
        try {
            registerAppReceiver(application, new PushTokenReceiver(), mTokenFilter);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * API 33 and later take the three-argument registerReceiver with an export flag. Earlier
     * levels use the two-argument form, which has no flags parameter.
     */
    public static void registerAppReceiver(Application application, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            // Context.RECEIVER_NOT_EXPORTED: only broadcasts from this app are delivered
            application.registerReceiver(receiver, filter, 0x4);
        } else {
            application.registerReceiver(receiver, filter);
        }
    }

    @Override
    public String getName() {
        return "push_receive";
    }
}
