package com.meituan.android.common.locate.provider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.meituan.android.common.locate.reporter.ConfigCenter;
import com.meituan.android.common.locate.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Wi-Fi state for locating: the scan results, the connected access point, and their age.
 */
public class WifiInfoProvider {
    private static volatile WifiInfoProvider sInstance;
    private final Context context;
    private final WifiManager wifiManager;
    private volatile Set<String> lastBssids = new HashSet<>();

    private WifiInfoProvider(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    /** One provider for the application context; a new application context gets a new one. */
    public static synchronized WifiInfoProvider getSingleton(Context context) {
        if (context != null && (sInstance == null || sInstance.context != context.getApplicationContext())) {
            sInstance = new WifiInfoProvider(context);
        }
        return sInstance;
    }

    /** How often the locator refreshes Wi-Fi and the network fix, from the config (default 30 s). */
    public long getWifiScanIntervalTimeFromConfig() {
        SharedPreferences sp = ConfigCenter.getConfigSharePreference(context);
        return sp == null ? 30 * 1000L : sp.getLong("wifi_scan_interval", 30 * 1000L);
    }

    @SuppressLint("MissingPermission")
    public List<ScanResult> getWifiInfos() {
        try {
            List<ScanResult> results = wifiManager == null ? null : wifiManager.getScanResults();
            return results == null ? new ArrayList<ScanResult>() : results;
        } catch (Throwable e) {
            LogUtils.log(e);
            return new ArrayList<>();
        }
    }

    /** elapsedRealtime (ms) of the newest scan result. */
    public long getWifiAge() {
        long newest = 0;
        for (ScanResult result : getWifiInfos()) {
            newest = Math.max(newest, result.timestamp / 1000);
        }
        return newest;
    }

    /** Asks for a new scan when forced or when the results are older than the scan interval. */
    public void checkWifiAge(boolean force) {
        try {
            if (force || SystemClock.elapsedRealtime() - getWifiAge() > getWifiScanIntervalTimeFromConfig()) {
                wifiManager.startScan();
            }
        } catch (Throwable e) {
            LogUtils.log(e);
        }
    }

    /** @return whether the access points differ from those of the previous request */
    public boolean compareWifiList(List<ScanResult> wifis) {
        Set<String> bssids = new HashSet<>();
        for (ScanResult result : wifis) {
            bssids.add(result.BSSID);
        }
        boolean changed = !bssids.equals(lastBssids);
        lastBssids = bssids;
        LogUtils.d("WifiInfoProvider wifi list changed: " + changed);
        return changed;
    }

    public boolean wifiEnabled() {
        try {
            return wifiManager != null && wifiManager.isWifiEnabled();
        } catch (Throwable e) {
            return false;
        }
    }

    public boolean wifiConnected() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Throwable e) {
            return false;
        }
    }

    public WifiInfo getConnectedWifi() {
        try {
            return wifiConnected() ? wifiManager.getConnectionInfo() : null;
        } catch (Throwable e) {
            return null;
        }
    }

    public boolean isRoaming() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm != null && tm.isNetworkRoaming();
        } catch (Throwable e) {
            return false;
        }
    }

    private static boolean isValidBssid(String bssid) {
        return !TextUtils.isEmpty(bssid) && !"00:00:00:00:00:00".equals(bssid) && !"02:00:00:00:00:00".equals(bssid);
    }

    /**
     * Puts "wifi_towers" (and "connected_wifi" when connected) into the request; each access point
     * counts in dataValidation[0].
     *
     * @return whether any scanned access point went in
     */
    public boolean addWifiInfoForLocate(JSONObject holder, List<ScanResult> wifis, int[] dataValidation) throws JSONException {
        JSONArray towers = new JSONArray();
        if (wifis != null) {
            for (ScanResult result : wifis) {
                if (!isValidBssid(result.BSSID)) {
                    continue;
                }
                JSONObject tower = new JSONObject();
                tower.put("mac", result.BSSID);
                tower.put("ssid", result.SSID);
                tower.put("rss", result.level);
                tower.put("freq", result.frequency);
                towers.put(tower);
                dataValidation[0]++;
            }
        }
        holder.put("wifi_towers", towers);
        WifiInfo connected = getConnectedWifi();
        if (connected != null && isValidBssid(connected.getBSSID())) {
            JSONObject wifi = new JSONObject();
            wifi.put("mac", connected.getBSSID());
            wifi.put("rss", connected.getRssi());
            holder.put("connected_wifi", wifi);
            dataValidation[0]++;
        }
        return towers.length() > 0;
    }

    /** The connected access point, for the server's record of known access points; null if none. */
    public JSONArray getAccessPoints() {
        WifiInfo connected = getConnectedWifi();
        if (connected == null || !isValidBssid(connected.getBSSID())) {
            return null;
        }
        try {
            JSONObject ap = new JSONObject();
            ap.put("mac", connected.getBSSID());
            ap.put("ssid", connected.getSSID());
            return new JSONArray().put(ap);
        } catch (JSONException e) {
            return null;
        }
    }
}
