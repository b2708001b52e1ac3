/*
 * Turns pass-through push messages into system notifications. It drops messages while no user
 * token is present, then parses the JSON and rejects URLs outside the current environment's base
 * URL. It then builds a PendingIntent to NotificationBroadcastReceiver that carries the target URL
 * and a CallbackModel holding the message's push token. Any parsing error, including a missing
 * required key, is logged and the message is dropped.
 */
package com.meituan.retail.tide.push;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dianping.base.push.pushservice.f;
import com.meituan.passport.UserCenter;
import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.c.android.utils.LogUtils2;
import com.meituan.retail.elephant.initimpl.push.NotificationHandler;

import org.json.JSONObject;

public class TidePushReceiver extends BroadcastReceiver {

    private static final String ACTION_RECEIVE_PASS_THROUGH_MESSAGE = "com.dianping.dpmtpush.RECEIVE_PASS_THROUGH_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_RECEIVE_PASS_THROUGH_MESSAGE.equals(action)) {
            String message = intent.getStringExtra("message");
            LogUtils2.debug("TidePushReceiver", "RECEIVE_PASS_THROUGH_MESSAGE:" + message);
            if (TextUtils.isEmpty(UserCenter.getInstance(context).getToken())) {
                return;
            }
            try {
                JSONObject messageObject = new JSONObject(message);
                // A missing url falls back to f.g.e(); an empty result is rejected by the base-URL
                // check below.
                String url = messageObject.optString("url", f.g.e());
                int channel = messageObject.optInt("channel");
                // The channel serves as both the notification id and the PendingIntent request
                // code. When it is absent or 0, it is derived from the hashCode of pushmsgid. So
                // two messages with the same pushmsgid and no channel share one id.
                if (channel == 0) {
                    channel = messageObject.getString("pushmsgid").hashCode();
                }
                // Only URLs starting with the environment's base URL reach a notification; for
                // example, a link to another host returns here.
                if (TextUtils.isEmpty(url) || !url.startsWith(AppDelegate.getEnvironment().getBaseUrl())) {
                    return;
                }
                Intent launchApp = new Intent(context, NotificationBroadcastReceiver.class);
                CallbackModel pushCallbackModel = new CallbackModel();
                pushCallbackModel.appName = f.b;
                // getString throws when pushtoken is missing, which sends control to the catch
                // block and drops the message.
                pushCallbackModel.pushToken = messageObject.getString("pushtoken");

                Bundle bundle = new Bundle();
                bundle.putSerializable("params", pushCallbackModel);
                bundle.putString("url", url);

                launchApp.putExtras(bundle);
                // With FLAG_UPDATE_CURRENT, a PendingIntent that already exists for this channel
                // keeps its identity but has its extras replaced by this message's extras.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, channel, launchApp, PendingIntent.FLAG_UPDATE_CURRENT);
                // The title falls back to f.g.d(), but content has no fallback, and getString
                // throws if it is missing.
                String title = messageObject.optString("title", f.g.d());
                String msg = messageObject.getString("content");
                NotificationHandler.INSTANCE.showNotification(channel, title, msg, pendingIntent);
            } catch (Exception e) {
                LogUtils2.error("Push", "parse message error", e);
            }
        }
    }
}
