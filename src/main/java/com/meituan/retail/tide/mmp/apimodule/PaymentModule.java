/*
 * Sends a payment request to a cashier page inside this same app and turns its result into the
 * callback. handle checks the trade number and pay token, then builds a cashier URI carrying them,
 * the extra data and an optional callback URL as query parameters, and starts it for a result.
 * onActivityResult then maps a cancel to onCancel, missing data to a failure, and the returned
 * status to success or failure.
 */
package com.meituan.retail.tide.mmp.apimodule;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.mmp.lib.api.pay.AbsMTPayApi;
import com.meituan.mmp.main.IApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：
 * 跳转到收银台完成支付流程
 */

public class PaymentModule extends AbsMTPayApi.RequestPayment {

    @Override
    protected void handle(String apiKey, AbsMTPayApi.MtRequestPaymentParams param, IApiCallback callback) {
        // Null params, or an empty trade number or pay token, fail with no payload before any
        // intent is built.
        if (param == null) {
            callback.onFail();
            return;
        }
        String tradeNo = param.tradeno;
        String payToken = param.payToken;

        if (TextUtils.isEmpty(tradeNo) || TextUtils.isEmpty(payToken)) {
            callback.onFail();
            return;
        }
        Uri.Builder builder = Uri.parse("examplepay://cashier/launch").buildUpon();
        builder.appendQueryParameter("trade_number", tradeNo);
        builder.appendQueryParameter("pay_token", payToken);
        //透传给支付回调，不透传的话默认格式为 “tradeNo=xxx, payToken=xxx”
        String extraData = param.extraData;
        // When extraData is empty, the fallback is built from the real values: trade "T1" and
        // token "P9" give "tradeNo=T1, payToken=P9".
        String extraString = TextUtils.isEmpty(extraData) ? String.format("tradeNo=%s, payToken=%s", tradeNo, payToken) : extraData;
        builder.appendQueryParameter("extra_data", extraString);
        // 回调地址，用于支付成功后返回的URL
        String callbackUrl = param.callbackUrl;
        if (!TextUtils.isEmpty(callbackUrl)) {
            builder.appendQueryParameter("callback_url", callbackUrl);
        }

        // 构造Intent
        Uri uri = builder.build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // CLEAR_TOP with SINGLE_TOP brings an existing instance of the target activity in the task
        // forward and reuses it instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        //目标应用的包名设为当前应用
        intent.setPackage(getContext().getPackageName());

        startActivityForResult(intent, callback);
    }

    @Override
    public void onActivityResult(int resultCode, Intent data, IApiCallback callback) {
        super.onActivityResult(resultCode, data, callback);
        handlePayResult(resultCode, data, callback);
    }

    private void handlePayResult(int resultCode, Intent data, IApiCallback callback) {
        // Cancel is checked first, so a cancelled result never reads data; every other result code
        // needs a non-null data intent.
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else {
            if (data == null) {
                com.meituan.mmp.lib.trace.TraceLog.i("PayModule", "[payResult] data is null");
                callback.onFail();
                return;
            }
            // A missing "result" extra reads as -1. Only status 1 counts as paid, and the success
            // payload echoes the status and the returned extra_data.
            int status = data.getIntExtra("result", -1);
            String extraData = data.getStringExtra("extra_data");
            com.meituan.mmp.lib.trace.TraceLog.i("PayModule", String.format("[payResult] status = %s, extraData = %s",
                    status, extraData));
            if (status == 1) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("status", status);
                    jsonObject.put("extra_data", extraData);

                } catch (JSONException e) {

                }
                callback.onSuccess(jsonObject);
            } else {
                callback.onFail();
            }
        }
    }
}
