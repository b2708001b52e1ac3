package com.meituan.retail.tide.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.retail.c.android.utils.LogUtils2;

/**
 * Handles a tap on a notification TidePushReceiver showed: opens the message's url inside this app, marked as come
 * from push.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String url = intent.getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        CallbackModel params = (CallbackModel) intent.getSerializableExtra("params");
        LogUtils2.debug("Push", "notification tapped, app " + (params == null ? null : params.appName) + ": " + url);
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        open.setPackage(context.getPackageName());
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        open.putExtra("com.sankuai.waimai.router.from", 4);
        context.startActivity(open);
    }
}
