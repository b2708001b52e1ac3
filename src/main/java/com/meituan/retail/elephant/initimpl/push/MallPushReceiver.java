/*
 * Turns pass-through push messages into local notifications for logged-in users. onReceive parses
 * the message JSON and drops it when no login token exists, or when the url is empty or outside
 * the environment's base URL. Otherwise it packs a click-callback model and the url into a
 * broadcast PendingIntent aimed at NotificationBroadcastReceiver, and NotificationHandler shows
 * the notification. Tapping it hands that bundle to NotificationBroadcastReceiver, which reports
 * the click and opens the url. A parse failure, including any required key that is missing, is
 * logged and the message is dropped.
 */
package com.meituan.retail.elephant.initimpl.push;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dianping.base.push.pushservice.f;
import com.meituan.retail.android.common.log.LogComponent;
import com.meituan.retail.android.common.log.Logger2;
import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.utils.LogUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@LogComponent(clazz = "MallPushReceiver", module = "push")
public class MallPushReceiver extends BroadcastReceiver {

    private Logger2 logger = Logger2.LoggerFactory.getLogger(MallPushReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.dianping.dpmtpush.RECEIVE_PASS_THROUGH_MESSAGE".equals(action)) {
            String message = intent.getStringExtra("message");
            logger.info("receive message:" + message);

            final String token = RetailAccountManager.getInstance().getToken();
            logger.info("login token exists:" + !TextUtils.isEmpty(token));

            if (TextUtils.isEmpty(token)) {
                //没有登陆，暂不处理
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(message);
                // optString returns the f.g.e() fallback only when the "url" key is absent; a
                // present value is used as given and then checked against the base URL below.
                String url = jsonObject.optString("url", f.g.e());
                // optInt yields 0 when "channel" is absent or not numeric, and an explicit 0
                // behaves the same. In both cases the id becomes the hashCode of the "pushmsgid"
                // string. That id serves as both the notification id and the PendingIntent request
                // code.
                int id = jsonObject.optInt("channel");
                if (id == 0) {
                    id = jsonObject.getString("pushmsgid").hashCode();
                }

                //url为空或不在主站域名下时不处理
                if (TextUtils.isEmpty(url) || !url.startsWith(AppDelegate.getEnvironment().getBaseUrl())) {
                    return;
                }

                // The explicit component means only NotificationBroadcastReceiver receives the tap
                // broadcast.
                Intent intentR = new Intent(context, NotificationBroadcastReceiver.class);
                /**构造参数*/

                CallbackModel callbackModel = new CallbackModel();
                CallbackModel.Params params = new CallbackModel.Params();

                params.action = 2;//推送点击action
                params.appname = context.getPackageName();//包名
                // getString throws JSONException when "groupid", "pushmsgid" or "pushtoken" is
                // missing, so an incomplete message reaches the catch block and no notification is
                // shown.
                params.groupid = jsonObject.getString("groupid");
                params.phonetype = 1;//手机类型
                params.pushmsgid = jsonObject.getString("pushmsgid");
                params.pushtoken = jsonObject.getString("pushtoken");
                params.time = System.currentTimeMillis();

                List<CallbackModel.Params> paramisList = new ArrayList<>();
                paramisList.add(params);
                callbackModel.params = paramisList;
                Bundle bundle = new Bundle();
                // NotificationBroadcastReceiver reads these extras back under the same "params"
                // and "url" keys, so the key strings must stay in step.
                bundle.putSerializable("params", callbackModel);
                bundle.putString("url", url);
                intentR.putExtras(bundle);

                // Intents that differ only in their extras match for PendingIntent purposes, so
                // the request code id keeps different messages apart. A second message with the
                // same id reuses the PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras
                // with the newest url and params.
                PendingIntent pi = PendingIntent.getBroadcast(context,
                        id, intentR,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                // The title falls back to f.g.d() when absent. "content" is required, so a message
                // without it throws and is dropped.
                String title = jsonObject.optString("title", f.g.d());
                String text = jsonObject.getString("content");
                NotificationHandler.INSTANCE.showNotification(id, title, text, pi);
            } catch (Exception e) {
                LogUtils2.error("push", "parse message error", e);
                logger.error(e, "parse message error", e.getMessage());
            }
        }
    }
}
