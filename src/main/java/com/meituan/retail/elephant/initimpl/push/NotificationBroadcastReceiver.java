/*
 * Handles a tap on a notification built by MallPushReceiver. It reads the serialized callback
 * model and the url from the intent extras and starts a click report to the server on the IO
 * scheduler. It then opens the url inside this app's own package. The report is asynchronous and
 * its outcome is only logged, so navigation does not wait for it.
 */
package com.meituan.retail.elephant.initimpl.push;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.meituan.retail.c.android.model.base.BaseError;
import com.meituan.retail.core.android.network.FailResult;
import com.meituan.retail.core.android.network.Networks;
import com.meituan.retail.core.android.network.ResponseSubscriber;
import com.meituan.retail.c.android.utils.LogUtils2;

import rx.schedulers.Schedulers;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String url;
        Bundle bundle = intent.getExtras();
        // Without extras there is nothing to report or open, so the method ends with neither a
        // report nor navigation.
        if (bundle == null) {
            LogUtils2.debug(NotificationBroadcastReceiver.class.getSimpleName(), "bundle is null");
            return;
        }
        // These keys must match the ones MallPushReceiver puts into the bundle.
        CallbackModel callbackModel = (CallbackModel) bundle.getSerializable("params");
        url = bundle.getString("url");

        // subscribeOn moves the request onto the IO scheduler, so onReceive continues straight to
        // starting the activity. Success and failure only produce a debug log line.
        Networks.getService(IPushTokenReportService.class).reportPushClick(callbackModel)
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<Object, BaseError>() {
                    @Override
                    public void onResponse(Object pushCallBackInfo) {
                        LogUtils2.debug("push", "success:" + pushCallBackInfo.toString());

                    }

                    @Override
                    public void onFailed(@NonNull FailResult<BaseError> failResult) {
                        LogUtils2.debug("push", "error:" + failResult.getDefaultMessage());

                    }
                });

        Intent intentR = new Intent("android.intent.action.VIEW");
        intentR.setData(Uri.parse(url));
        // 设置在具体的包名下面查找能否打开Intent
        intentR.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) { //如果是activity类型，不需要在intent中放flag
            // Starting an activity from a non-Activity context, such as a receiver's, requires
            // this flag; without it the platform throws.
            intentR.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        //添加采集标志，表明是从push进入的
        intentR.putExtra("com.sankuai.waimai.router.from", 4);

        // If no activity in this package handles the url, startActivity throws
        // ActivityNotFoundException, which is not caught here.
        context.startActivity(intentR);
    }
}
