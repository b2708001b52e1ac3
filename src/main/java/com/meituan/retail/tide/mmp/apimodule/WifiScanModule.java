/*
 * Runs a repeating Wi-Fi scan for the startScan and stopScan api calls and pushes each batch of
 * results to the page as the onWifiChanged custom event. startScan sets the scanning flag, posts
 * scanRunnable on the main looper and registers scanReceiver for SCAN_RESULTS_AVAILABLE_ACTION.
 * scanRunnable then requests a scan and reposts itself every three seconds while the flag stays
 * set. stopScan, reached from the stopScan action and from onDestroy, clears the flag, unregisters
 * the receiver and drops queued runs. The scanning flag is the shared state that blocks a second
 * start and a double unregister.
 */
package com.meituan.retail.tide.mmp.apimodule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.format.DateUtils;

import com.meituan.mmp.lib.api.Empty;
import com.meituan.mmp.main.IApiCallback;
import com.meituan.mmp.main.ICustomEventDispatch;
import com.meituan.mmp.main.MMPEnvHelper;
import com.meituan.retail.tide.TideApplication;
import com.meituan.retail.tide.mmp.base.CustomBaseModule;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WifiScanModule extends CustomBaseModule.ScanBaseModule {

    /**
     * True from a successful startScan until stopScan. startScan reads it to refuse a second
     * start, scanRunnable reads it to end its loop, and stopScan reads it to decide whether to
     * unregister.
     */
    private boolean               scanning     = false;
    private Handler               handler      = new Handler(Looper.getMainLooper());
    /**
     * Obtained once, from the application context, when the module is constructed.
     */
    private @NonNull WifiManager  wifiManager  = (WifiManager) TideApplication.getApplication()
                                                   .getApplicationContext()
                                                   .getSystemService(Context.WIFI_SERVICE);
    private BroadcastReceiver     scanReceiver = new BroadcastReceiver() {
                                                   @Override
                                                   public void onReceive(Context context, Intent intent) {
                                                       // Results are read from WifiManager; the intent's
                                                       // extras are not used.
                                                       List<ScanResult> scanResults = wifiManager.getScanResults();
                                                       // A null or empty list dispatches nothing, so the
                                                       // page gets no event rather than an empty array.
                                                       if (scanResults == null || scanResults.isEmpty()) {
                                                           return;
                                                       }
                                                       JSONArray jsonArray = new JSONArray();
                                                       // Each entry keeps only ssid and bssid. An entry
                                                       // whose put throws is left out of the array.
                                                       for (ScanResult scanResult : scanResults) {
                                                           JSONObject wifiJson = new JSONObject();
                                                           try {
                                                               wifiJson.put("ssid", scanResult.SSID);
                                                               wifiJson.put("bssid", scanResult.BSSID);
                                                               jsonArray.put(wifiJson);
                                                           } catch (JSONException e) {
                                                               e.printStackTrace();
                                                           }
                                                       }
                                                       JSONObject json = new JSONObject();
                                                       try {
                                                           json.put("scanResults", jsonArray);
                                                           // eventDispatch is declared below, but it is read
                                                           // only when a broadcast arrives after construction,
                                                           // so it is already set here.
                                                           eventDispatch.onCustomEventDispatch(json);
                                                       } catch (Exception e) {
                                                           e.printStackTrace();
                                                       }
                                                   }
                                               };

    private Runnable              scanRunnable = new Runnable() {
                                                   @Override
                                                   public void run() {
                                                       // Checking the flag first lets a run queued before
                                                       // stopScan end the loop instead of scanning again.
                                                       if (!scanning) {
                                                           return;
                                                       }
                                                       // Each run requests one scan and queues the next run
                                                       // three seconds later, so the first scan is
                                                       // requested three seconds after startScan.
                                                       wifiManager.startScan();
                                                       scheduleScan();
                                                   }
                                               };

    private ICustomEventDispatch eventDispatch = MMPEnvHelper.registerCustomEvent("onWifiChanged");

    // Dispatches the api call by its action name
    @Override
    protected void handle(String action, Empty data, IApiCallback callback) {
        // An unknown action does not call the callback.
        switch (action) {
            case "startScan":
                startScan(callback);
                break;
            case "stopScan":
                stopScanModule();
                callback.onSuccess(new JSONObject());
                break;
            default:
        }
    }

    public void stopScanModule() {
        stopScan();
    }

    public void startScan(IApiCallback callback) {
        JSONObject json = new JSONObject();
        // A second start while scanning fails with code -1 and an in-progress message, and it
        // leaves the running loop untouched.
        if (scanning) {
            try {
                json.put("code", -1);
                json.put("msg", "正在扫描中...");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.onFail(json);
            return;
        }
        // With Wi-Fi off the call fails with code -2 and scanning stays false, so nothing is
        // scheduled or registered.
        if (!wifiManager.isWifiEnabled()) {
            try {
                json.put("code", -2);
                json.put("msg", "wifi未打开");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.onFail(json); // wifi 未开启
            return;
        }
        scanning = true;
        scheduleScan();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        // Registered on the application, not on an activity, so it stays registered until stopScan
        // unregisters it.
        TideApplication.getApplication().registerReceiver(scanReceiver, intentFilter);
        try {
            json.put("code", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Success carries code 0 and means only that the loop has started; results arrive later as
        // events.
        callback.onSuccess(json);
    }

    private void scheduleScan() {
        final long SCAN_INTERVAL = 3L * DateUtils.SECOND_IN_MILLIS;
        handler.postDelayed(scanRunnable, SCAN_INTERVAL);
    }

    private void stopScan() {
        // The receiver is unregistered only when the flag was set, because Android throws when
        // asked to unregister a receiver that is not registered. This makes repeated stops, and a
        // stop after a failed start, harmless.
        boolean isScanning = scanning;
        scanning = false;
        if (isScanning) {
            TideApplication.getApplication().unregisterReceiver(scanReceiver);
        }
        // A null token removes every queued run of scanRunnable, whatever token it was posted
        // with.
        handler.removeCallbacks(scanRunnable, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopScan();
    }
}
