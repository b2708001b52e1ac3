package com.meituan.android.common.locate.util;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Process;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.provider.ContextProvider;
import com.meituan.android.common.locate.provider.SnifferErrorProvider;
import com.meituan.android.common.locate.reporter.ConfigCenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Request;

/**
 * Shared helpers of the locate SDK: the host's identity (channel, uuid, user id), fix checks,
 * device state for the network locate request, distances, the recent-track list and the
 * WGS-84 to GCJ-02 ("mars") conversion.
 */
public class LocationUtils {

    public enum CHANNEL {
        MEITUAN
    }

    /** Fast start from the full-speed locator; off unless the host turns it on. */
    public static volatile boolean sEnableFastLocate = false;
    /** Keeps an instant loader's locator running while the screen is locked; off by default. */
    public static volatile boolean sLocateScreenLock = false;

    private static final int MAX_TRACK_POINTS = 10;
    private static final ArrayList<trackPoint> sTrackList = new ArrayList<>();
    private static volatile CHANNEL sChannel = CHANNEL.MEITUAN;
    private static volatile String sUuid = "";
    private static volatile String sUserid = "";
    private static volatile String sLastGeoHash = "";

    public static class trackPoint {
        public double lat;
        public double lon;
        public String provider;
        public String sub_provider;
        public float accu;
        /** Wall-clock time of the fix. */
        public long age;
        /** elapsedRealtime when the fix was handed out. */
        public long notifyTime;
        public String coord_type;
    }

    public static void setChannel(CHANNEL channel) {
        if (channel != null) {
            sChannel = channel;
        }
    }

    public static String getChannelName() {
        return sChannel.name().toLowerCase(Locale.US);
    }

    /** Also kept in the config preferences, where the network locator reads it for its request. */
    public static void setUuid(String uuid) {
        sUuid = uuid == null ? "" : uuid;
        SharedPreferences sp = ConfigCenter.getConfigSharePreference();
        if (sp != null && !TextUtils.isEmpty(uuid)) {
            sp.edit().putString("uuid", uuid).apply();
        }
    }

    public static void setUserid(String userid) {
        sUserid = userid == null ? "" : userid;
    }

    public static Request.Builder addUserInfoInRequestBuilder(Request.Builder builder) {
        if (!TextUtils.isEmpty(sUuid)) {
            builder.addHeader("uuid", sUuid);
        }
        if (!TextUtils.isEmpty(sUserid)) {
            builder.addHeader("userid", sUserid);
        }
        return builder;
    }

    public static boolean getLocateScreenLock() {
        return sLocateScreenLock;
    }

    // ---------------------------------------------------------------- fixes

    public static boolean isValidLatLon(Location location) {
        if (location == null) {
            return false;
        }
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        return lat >= -90 && lat <= 90 && lng >= -180 && lng <= 180 && !(lat == 0 && lng == 0);
    }

    /** A usable fix: valid coordinates and, for an MtLocation, a success status. */
    public static boolean locCorrect(Location location) {
        return isValidLatLon(location) && !(location instanceof MtLocation && ((MtLocation) location).getStatusCode() != 0);
    }

    public static boolean isMockGps(Context context, Location location) {
        return location != null && location.isFromMockProvider();
    }

    public static double meterDistanceBetweenPoints(double lat1, double lng1, double lat2, double lng2) {
        float[] result = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, result);
        return result[0];
    }

    public static long millisecondsBetweenPoints(long time1, long time2) {
        return Math.abs(time1 - time2);
    }

    /** Remembers a handed-out fix for the "tracks" part of the network locate request. */
    public static void addTrack(Location location) {
        if (!isValidLatLon(location)) {
            return;
        }
        trackPoint tp = new trackPoint();
        tp.lat = location.getLatitude();
        tp.lon = location.getLongitude();
        tp.provider = location.getProvider();
        Bundle extras = location.getExtras();
        tp.sub_provider = extras == null ? "" : extras.getString("from", "");
        tp.accu = location.getAccuracy();
        tp.age = location.getTime();
        tp.notifyTime = SystemClock.elapsedRealtime();
        tp.coord_type = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? "wgs84" : "gcj02";
        synchronized (sTrackList) {
            sTrackList.add(tp);
            if (sTrackList.size() > MAX_TRACK_POINTS) {
                sTrackList.remove(0);
            }
        }
    }

    public static ArrayList<trackPoint> getTrackList() {
        return sTrackList;
    }

    /** Keeps the geohash of the latest network fix; it is part of the environment fingerprint. */
    public static void addGeoHashFromGears(Context context, Location location) {
        if (isValidLatLon(location)) {
            sLastGeoHash = geoHash(location.getLatitude(), location.getLongitude(), 7);
        }
    }

    static String geoHash(double lat, double lng, int precision) {
        final String base32 = "0123456789bcdefghjkmnpqrstuvwxyz";
        double[] latRange = {-90, 90};
        double[] lngRange = {-180, 180};
        StringBuilder hash = new StringBuilder();
        boolean even = true;
        int bit = 0;
        int ch = 0;
        while (hash.length() < precision) {
            double[] range = even ? lngRange : latRange;
            double value = even ? lng : lat;
            double mid = (range[0] + range[1]) / 2;
            ch <<= 1;
            if (value >= mid) {
                ch |= 1;
                range[0] = mid;
            } else {
                range[1] = mid;
            }
            even = !even;
            if (++bit == 5) {
                hash.append(base32.charAt(ch));
                bit = 0;
                ch = 0;
            }
        }
        return hash.toString();
    }

    public static void addLocErrorInfo(String info) {
        SnifferErrorProvider.appendError(info);
    }

    // ---------------------------------------------------------------- device state

    public static String checkLocateLackPermission(Context context) {
        List<String> lack = new ArrayList<>();
        if (context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            lack.add("fine");
        }
        if (context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            lack.add("coarse");
        }
        return TextUtils.join(",", lack);
    }

    public static String checkLocationServiceStatus(Context context) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return "gps=" + (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ? 1 : 0)
                    + ",network=" + (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? 1 : 0);
        } catch (Throwable e) {
            return "unknown";
        }
    }

    /** 1 when Wi-Fi scans can run (Wi-Fi on, or scanning always available), else 0. */
    public static int checkWifiScanStatus(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wm != null && (wm.isWifiEnabled() || wm.isScanAlwaysAvailable()) ? 1 : 0;
        } catch (Throwable e) {
            return 0;
        }
    }

    public static boolean checkVPNConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
            return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Throwable e) {
            return false;
        }
    }

    /** Connected over Wi-Fi or a 3G-or-better mobile network. */
    public static boolean isHighSpeedNetworkConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return false;
            }
            if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return false;
                default:
                    return true;
            }
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isAppRunningInBackground(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == Process.myPid()) {
                        return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                    }
                }
            }
        } catch (Throwable e) {
            LogUtils.log(e);
        }
        return false;
    }

    /** The device state that a failed locate is reported with. */
    public static String getKeyInfoFingerprint(Context context) {
        if (context == null) {
            return "no context";
        }
        return "perm=" + checkLocateLackPermission(context) + ";service=" + checkLocationServiceStatus(context)
                + ";wifiscan=" + checkWifiScanStatus(context) + ";net=" + (isNetworkConnected(context) ? 1 : 0)
                + ";geohash=" + sLastGeoHash + ";";
    }

    public static String getKeyInfoFingerprint() {
        return getKeyInfoFingerprint(ContextProvider.getContext());
    }

    // ---------------------------------------------------------------- coordinates

    private static final double EARTH_A = 6378245.0;
    private static final double EARTH_EE = 0.00669342162296594323;

    /** WGS-84 {lat, lng} to GCJ-02; points outside mainland China are returned unchanged. */
    public static double[] gps2Mars(double[] latLng) {
        double lat = latLng[0];
        double lng = latLng[1];
        if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new double[]{lat, lng};
        }
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - EARTH_EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((EARTH_A * (1 - EARTH_EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (EARTH_A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lat + dLat, lng + dLng};
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
