/*
 * Wires push handling at startup. init registers a receiver for pass-through messages and one for
 * token broadcasts, then reports the current token and subscribes to later logins. When no account
 * token is stored, the initial report returns early, and the login listener reports after sign-in.
 */
package com.meituan.retail.tide.push;

import android.app.Application;
import android.content.IntentFilter;
import android.support.annotation.NonNull;

import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.pandora.AbsCreator;
import com.meituan.retail.c.android.pandora.PandoraApplication;
import com.meituan.retail.elephant.initimpl.push.PushReceiverInitializer;

public class TidePushCreator extends AbsCreator {

    private static final String TAG = "a";

    @Override
    public void init(@NonNull PandoraApplication application) {
        registerReceivers(application);
        PushTokenReporter.INSTANCE.reportToken(application, RetailAccountManager.getInstance().getToken());
        PushTokenReporter.INSTANCE.observeLogin(application);
    }

    private void registerReceivers(Application application) {
        IntentFilter pass = new IntentFilter();
        pass.addAction("com.dianping.dpmtpush.RECEIVE_PASS_THROUGH_MESSAGE");
        // Each registration has its own try block, so a failure registering the first receiver
        // does not prevent the second from being registered.
        try {
            PushReceiverInitializer.registerAppReceiver(application, new TidePushReceiver(), pass);
        } catch (Exception e) {
        }
        IntentFilter token = new IntentFilter();
        token.addAction(PushTokenReceiver.ACTION_RECEIVE_TOKEN);
        try {
            PushReceiverInitializer.registerAppReceiver(application, new PushTokenReceiver(), token);
        } catch (Exception e) {
        }
    }
}
