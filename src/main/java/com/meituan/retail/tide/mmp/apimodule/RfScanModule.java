/*
 * Drives a hardware barcode scanner through system broadcasts and forwards scanned text to the
 * mini-program. registerRfScan sends the scanner settings, tells the scanner service which
 * broadcast action and extra key to emit results with, and registers scanReceiver for that action.
 * Each received scan is then dispatched as {"data": text}. The start and stop keys send key-down
 * and scan-state broadcasts, and unregisterRfScan removes the receiver. Failures pass an ErrorCode
 * value and a message to codeJson.
 */
package com.meituan.retail.tide.mmp.apimodule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.mmp.main.IApiCallback;
import com.meituan.mmp.main.ICustomEventDispatch;
import com.meituan.retail.tide.mmp.base.CustomBaseModule;

import org.json.JSONObject;

/**
 * 功能：RF 扫描
 * apiKey:
 * 1. startSingleRfScan
 * 2. registerRfScan
 * 3. unregisterRfScan
 * 4. startAutoRfScan
 * 5. stopAutoRfScan
 */

public class RfScanModule extends CustomBaseModule.RfScanBaseModule {

    /**
     * Set once in the constructor; scanReceiver reads it on every scan.
     */
    private ICustomEventDispatch eventDispatcher;

    /**
     * Registered in registerRfScan for the action named there and removed in unregisterRfScan. It
     * reads the "scannerData" extra, which is the key that registration announces to the scanner
     * service.
     */
    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String scanData = intent.getStringExtra("scannerData");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("data", scanData);
                // A failure while building or dispatching the event is printed and dropped, so
                // onReceive never throws.
                eventDispatcher.onCustomEventDispatch(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Numeric codes sent back with failures: 500 when there is no context, 501 for an empty key,
     * and 599 for any exception thrown while a key is handled, unknown keys included.
     */
    private enum ErrorCode {
        NULL_CONTEXT(500),
        NULL_API_KEY(501),
        UNKNOWN_EXCEPTION(599);
        private int code;

        private ErrorCode(int value) {
            this.code = value;
        }
    }

    public RfScanModule (ICustomEventDispatch dispatch) {
        this.eventDispatcher = dispatch;
    }

    @Override
    protected void handle(String apiKey, CustomBaseModule.RfScanParams param, IApiCallback callback) {
        // Checked before the switch, so an empty key gets 501 rather than reaching the default
        // branch.
        if (TextUtils.isEmpty(apiKey)) {
            callback.onFail(codeJson(ErrorCode.NULL_API_KEY.code, "apiKey is null."));
            return;
        }

        try {
            switch (apiKey) {
                case "registerRfScan":
                    registerRfScan(param, callback);
                    break;
                case "unregisterRfScan":
                    unregisterRfScan(callback);
                    break;
                case "startSingleRfScan":
                    startRfScan(false, callback);
                    break;
                case "startAutoRfScan":
                    startRfScan(true, callback);
                    break;
                case "stopAutoRfScan":
                    stopRfScan(callback);
                    break;
                default:
                    // An unknown key throws, so the catch below reports it with code 599 and the
                    // message "unknown api key.".
                    throw new IllegalArgumentException("unknown api key.");
            }
        } catch (Exception e) {
            // Also catches runtime failures from the helpers. For example, unregisterReceiver on a
            // receiver that was never registered throws IllegalArgumentException, which comes back
            // here as 599.
            callback.onFail(codeJson(ErrorCode.UNKNOWN_EXCEPTION.code, e.getMessage()));
        }
    }

    /**
     * 注册
     */
    private void registerRfScan(CustomBaseModule.RfScanParams params, IApiCallback callback) {
        Context context = getContext();
        if (context == null) {
            callback.onFail(codeJson(ErrorCode.NULL_CONTEXT.code, "context is null."));
            return;
        }
        // params must be non-null, or applyScanParams throws and handle reports 599. The settings
        // go out first, then the output-broadcast configuration, and the receiver is registered
        // last for that same action.
        applyScanParams(params);
        Intent intent = new Intent("com.android.service_settings");
        intent.putExtra("action_barcode_broadcast", "com.android.sankuai.mmp.server.scannerservice.broadcast");
        intent.putExtra("key_barcode_broadcast", "scannerData");
        context.sendBroadcast(intent);
        IntentFilter filter = new IntentFilter("com.android.sankuai.mmp.server.scannerservice.broadcast");
        context.registerReceiver(scanReceiver, filter);
        callback.onSuccess(buildEmptyResult());
    }

    /**
     * 反注册
     */
    private void unregisterRfScan(@Nullable IApiCallback callback) {
        Context context = getContext();
        if (context == null) {
            if (callback != null) {
                callback.onFail(codeJson(ErrorCode.NULL_CONTEXT.code, "context is null."));
            }
            return;
        }
        // Needs a prior successful registerRfScan; otherwise this call throws and handle reports
        // 599.
        context.unregisterReceiver(scanReceiver);
        Intent intent = new Intent("com.android.service_settings");
        intent.putExtra("action_barcode_broadcast","com.android.server.scannerservice.broadcast");
        intent.putExtra("key_barcode_broadcast","scannerdata");
        context.sendBroadcast(intent);
        if (callback != null) {
            callback.onSuccess(new JSONObject());
        }
    }

    private void startRfScan(boolean scanContinue, IApiCallback callback) {
        Context context = getContext();
        if (context == null) {
            callback.onFail(codeJson(ErrorCode.NULL_CONTEXT.code, "context is null."));
            return;
        }
        Intent intentKey = new Intent("com.eastaeon.floatingbutton.KEY_DOWN");
        // scanContinue picks the command: true sends "startScan" for auto mode, and false sends
        // "startScanOneTimes" for a single scan.
        intentKey.putExtra("command", scanContinue ? "startScan" : "startScanOneTimes");
        context.sendBroadcast(intentKey);

        // A second broadcast announces the scan start. Both broadcasts go out before success is
        // reported, and no reply from the scanner is awaited.
        Intent intentHandle = new Intent("com.scan.onStartScan");
        context.sendBroadcast(intentHandle);
        callback.onSuccess(buildEmptyResult());
    }


    private void stopRfScan(IApiCallback callback) {
        Context context = getContext();
        if (context == null) {
            callback.onFail(codeJson(ErrorCode.NULL_CONTEXT.code, "context is null."));
            return;
        }
        Intent intentKey = new Intent("com.eastaeon.floatingbutton.KEY_DOWN");
        intentKey.putExtra("command", "stopScan");
        // Stop mirrors start: "stopScan" goes on the same key-down action, followed by the
        // end-of-scan broadcast.
        context.sendBroadcast(intentKey);
        Intent intentHandle = new Intent("com.scan.onEndScan");
        context.sendBroadcast(intentHandle);
        callback.onSuccess(buildEmptyResult());
    }

    /**
     * A null context here makes the method return without sending anything.
     */
    private void applyScanParams(CustomBaseModule.RfScanParams params) {
        Context context = getContext();
        if (context ==  null) {
            return;
        }
        // 蜂鸣设置
        boolean isSiren = params.sound_play;
        // 振动设置
        boolean isVibrate = params.viberate;
        // 连续触发
        boolean isContTrigger = params.scan_continue;
        // 是否过滤prefix和suffix之间的空白字符
        boolean isDelSpace = params.filter_prefix_suffix_blank;
        // 触发间隔
        int triggerInterval = params.interval;
        // 前缀
        String prefix = params.prefix;
        // 后缀
        String suffix = params.suffix;
        // Each param goes into an extra with the same name as its field and keeps its boolean, int
        // or String type; for example, interval becomes the int extra "interval".
        Intent startIntent = new Intent("com.android.scanner.service_settings");
        startIntent.putExtra("sound_play",isSiren);
        startIntent.putExtra("viberate",isVibrate);
        startIntent.putExtra("prefix", prefix);
        startIntent.putExtra("suffix", suffix);
        startIntent.putExtra("scan_continue", isContTrigger);
        startIntent.putExtra("filter_prefix_suffix_blank", isDelSpace);
        startIntent.putExtra("interval", triggerInterval);
        context.sendBroadcast(startIntent);
    }

    private JSONObject buildEmptyResult() {
        return new JSONObject();
    }
}
