/*
 * Broadcast receiver for push-token broadcasts. On the token-received action it clears the stored
 * reported flag and asks PushTokenReporter to report again with the account's current token. Any
 * other action is only logged.
 */
package com.meituan.retail.tide.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dianping.base.push.pushservice.f;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.utils.LogUtils2;
import com.meituan.retail.c.android.utils.PreferenceStore;

public class PushTokenReceiver extends BroadcastReceiver {

    /**
     * Package-private so TidePushCreator can register this receiver for exactly this action.
     */
    static final String ACTION_RECEIVE_TOKEN = "com.dianping.dpmtpush.RECEIVE_TOKEN";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtils2.debug("PushTokenReceiver", "PushTokenReceiver#onReceive action:" + action);
        if (ACTION_RECEIVE_TOKEN.equals(action)) {
            LogUtils2.debug("Push", "onReceive token:" + f.f(context));
            // Clearing the flag first marks the new token as unreported; the reporter's success
            // callback sets it back to true.
            PreferenceStore.getInstance(context).setPushTokenReported(false);
            PushTokenReporter.INSTANCE.reportToken(context, RetailAccountManager.getInstance().getToken());
        }
    }
}
