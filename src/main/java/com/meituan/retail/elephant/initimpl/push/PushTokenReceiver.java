/*
 * Reacts to the push library's token broadcast. It marks the token as unreported, then reports it
 * for the currently logged-in user.
 */
package com.meituan.retail.elephant.initimpl.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dianping.base.push.pushservice.f;
import com.meituan.retail.android.common.log.LogComponent;
import com.meituan.retail.android.common.log.Logger2;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.utils.PreferenceStore;

@LogComponent(clazz = "PushTokenReceiver", module = "push")
public class PushTokenReceiver extends BroadcastReceiver {

    private Logger2 logger = Logger2.LoggerFactory.getLogger(PushTokenReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i("push", "PushTokenReceiver#onReceive action:" + action);
        logger.info("PushTokenReceiver#onReceive action:" + action);
        if ("com.dianping.dpmtpush.RECEIVE_TOKEN".equals(action)) {
            // This value is only logged; reportToken fetches the push token again by itself.
            String token = f.f(context);
            Log.i("push", "onReceive token:" + token);
            logger.info("onReceive token:" + token);
            // The flag is cleared before reporting. If the report below is skipped for lack of a
            // login, or fails, the next startup's registerIfNeeded retries; only a successful
            // report sets the flag back to true.
            PreferenceStore.getInstance(context).setPushTokenReported(false);
            PushTokenReporter.INSTANCE.reportToken(context, RetailAccountManager.getInstance().getToken());
        }
    }
}
