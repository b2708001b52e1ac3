/*
 * Reacts to push status broadcasts. For status 3 or 4 it calls f.a with the application context;
 * every other value is ignored. A missing status extra reads as 1 and falls through the switch
 * with no effect. Each action and status received is written to the debug log.
 */
package com.meituan.retail.elephant.initimpl.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dianping.base.push.pushservice.f;
import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.c.android.utils.LogUtils2;

public class PushStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtils2.debug("push", new StringBuilder().append("PushStatusReceiver#onReceive action:").append(action).toString());
        if ("com.dianping.dpmtpush.RECEIVE_STATUS".equals(action)) {
            int type = intent.getIntExtra("status", 1);
            LogUtils2.debug("push", new StringBuilder().append("PushStatusReceiver#onReceive status:").append(type).toString());
            switch (type) {
                case 3:
                case 4:
                    f.a(AppDelegate.getAppContext());
                    break;
            }
        }
    }

}
