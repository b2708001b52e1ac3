package com.meituan.android.common.locate.locator;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.meituan.android.common.locate.MasterLocator;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.log.Alog;
import com.meituan.android.common.locate.provider.CellInfo;
import com.meituan.android.common.locate.provider.DualSimInfoProvider;
import com.meituan.android.common.locate.provider.GearsHeadingForceAppender;
import com.meituan.android.common.locate.provider.OfflineProvider;
import com.meituan.android.common.locate.provider.ProcessInfoProvider;
import com.meituan.android.common.locate.provider.RadioInfoProvider;
import com.meituan.android.common.locate.provider.WifiInfoProvider;
import com.meituan.android.common.locate.remote.RetrofitNetworkRequester;
import com.meituan.android.common.locate.reporter.ConfigCenter;
import com.meituan.android.common.locate.util.LocateThreadPool;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.OkHttpClient;

/**
 * The network locator: a snapshot of the cells, Wi-Fi and device state is posted to the
 * geolocation server, whose answer goes to the master locator. Answers are cached by Wi-Fi or cell
 * key (in memory and in the database), so a request from an unchanged place is answered at once.
 * A request runs as a GearsLocateTask.
 */
public class GearsLocator {
    public static final String GEARS_URL = "https://geolocation.example/locate/v2/sdk/gears";
    static final AtomicLong requestId = new AtomicLong();
    private static final int STATUS_REQUEST_FAILED = 3;
    private static final long CACHE_VALID_MILLIS = 2 * 60 * 1000L;
    private static final int MAX_CACHE_KEYS = 100;

    final AtomicInteger postId = new AtomicInteger();
    final Context context;
    final OkHttpClient httpClient;
    final RetrofitNetworkRequester mGearsLocatorApi;
    final String authKey;
    final int request_cityid;
    final String mProcessID;
    final ApplicationInfos applicationInfos;
    final WifiInfoProvider wifiInfoProvider;
    final RadioInfoProvider radioInfoProvider;
    final DualSimInfoProvider mDualSimInfoProvider;
    /** Collectors this build doesn't carry: second-SIM towers, beacons, BLE points. */
    final DualCellInfo mDualCellInfo = null;
    final BeaconInfoProvider beaconInfoProvider = null;
    final BiUploadManager biUploadManager = null;
    final AppListProvider applistProvider = new AppListProvider();
    final GearsHeadingForceAppender mGearsAutoHeadingAppender = GearsHeadingForceAppender.getInstance();
    final SharedPreferences sp;
    final Location defaultLocation = new Location("gears");
    final Object mCacheLock = new Object();
    final Map<String, List<GearsInfo>> gearsInfoMap = new HashMap<>();
    final GearsDbManager dbManager;
    volatile boolean initDbFinish;
    volatile boolean posting;
    volatile long lastLocateTime;
    volatile LastLocation lastloc;
    boolean uploadTrackList;
    boolean useOffline;
    private final MasterLocator masterLocator;
    private volatile Location lastAnswer;
    private volatile long lastAnswerTime;

    public GearsLocator(Context context, MasterLocator masterLocator, OkHttpClient httpClient, RetrofitNetworkRequester api,
                        String authKey, int requestCityId) {
        this.context = context;
        this.masterLocator = masterLocator;
        this.httpClient = httpClient;
        this.mGearsLocatorApi = api;
        this.authKey = authKey;
        this.request_cityid = requestCityId;
        this.mProcessID = ProcessInfoProvider.getInstance(context).getDirSafeProcessName();
        this.applicationInfos = new ApplicationInfos(context);
        this.wifiInfoProvider = WifiInfoProvider.getSingleton(context);
        this.radioInfoProvider = new RadioInfoProvider(context);
        this.mDualSimInfoProvider = new DualSimInfoProvider(context);
        this.sp = ConfigCenter.getConfigSharePreference(context);
        this.dbManager = new GearsDbManager(context);
        LocateThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                Map<String, List<GearsInfo>> saved = dbManager.load();
                synchronized (mCacheLock) {
                    gearsInfoMap.putAll(saved);
                    initDbFinish = true;
                }
            }
        });
    }

    /**
     * Starts a request unless one is running. An auto request (the locator's own refresh) skips
     * the cache; with cacheOnly, only the cache answers.
     */
    public void startLocate(boolean autoLocate, boolean cacheOnly, boolean forceRequest) {
        if (posting) {
            return;
        }
        posting = true;
        new GearsLocateTask(this, autoLocate, cacheOnly, forceRequest).execute();
    }

    RequestRecord getRequestRecord() {
        return new RequestRecord(radioInfoProvider.getCellInfos(), wifiInfoProvider.getWifiInfos(), wifiInfoProvider.getConnectedWifi());
    }

    /** Drops the whole cache when it holds too many keys. */
    void clearGearsInfoIfNeed() {
        if (gearsInfoMap.size() > MAX_CACHE_KEYS) {
            gearsInfoMap.clear();
            dbManager.clear();
        }
    }

    /**
     * The cache key of a place: its three strongest access points, or else its serving tower
     * (then the key ends with "CGI").
     */
    String getGearsInfoKey(boolean hasWifiList, List<CellInfo> cells, RequestRecord record) {
        List<ScanResult> wifis = record.getSortedWifiScanResult();
        if (hasWifiList && wifis != null && !wifis.isEmpty()) {
            List<String> bssids = new ArrayList<>();
            for (int i = 0; i < wifis.size() && i < 3; i++) {
                bssids.add(wifis.get(i).BSSID);
            }
            Collections.sort(bssids);
            return "WIFI" + TextUtils.join(",", bssids);
        }
        return (cells == null || cells.isEmpty() ? "none" : cells.get(0).key()) + "CGI";
    }

    /** The latest cached answer for this place, if younger than two minutes. */
    Location getValidCachedLocation(RequestRecord record) {
        String key = getGearsInfoKey(!record.getSortedWifiScanResult().isEmpty(), record.getCellInfos(), record);
        List<GearsInfo> infos = gearsInfoMap.get(key);
        if (infos == null) {
            return null;
        }
        for (int i = infos.size() - 1; i >= 0; i--) {
            Location location = infos.get(i).location;
            if (location != null && System.currentTimeMillis() - location.getTime() < CACHE_VALID_MILLIS) {
                Location cached = new Location(location);
                Bundle extras = new Bundle();
                extras.putString("from", "gears_cache");
                cached.setExtras(extras);
                return cached;
            }
        }
        return null;
    }

    boolean checkHolderHasSignal(JSONObject holder) {
        JSONArray cells = holder.optJSONArray("cell_towers");
        JSONArray wifis = holder.optJSONArray("wifi_towers");
        return (cells != null && cells.length() > 0) || (wifis != null && wifis.length() > 0) || holder.has("connected_wifi");
    }

    /**
     * Posts the snapshot and makes an MtLocation of the answer (status 3 when the request fails).
     * Unless forced, a request within 3 s of the last answer gets that answer again.
     */
    Location requestLocation(boolean forceRequest, RetrofitNetworkRequester api, OkHttpClient client, String uuid, JSONObject holder) {
        Location previous = lastAnswer;
        if (!forceRequest && previous != null && SystemClock.elapsedRealtime() - lastAnswerTime < 3000) {
            return new MtLocation(previous, 0);
        }
        try {
            byte[] body = holder.toString().getBytes("UTF-8");
            String url = GEARS_URL + "?uuid=" + uuid;
            String answer = api != null ? api.post(url, body) : RetrofitNetworkRequester.postByHttpClient(client, url, body);
            MtLocation location = parseAnswer(answer, holder);
            if (location.getStatusCode() == 0) {
                lastAnswer = location;
                lastAnswerTime = SystemClock.elapsedRealtime();
                lastloc = new LastLocation(location);
            }
            return location;
        } catch (Throwable e) {
            LogUtils.log(e);
            Alog.w("GearsLocator", "request exception: " + e.getMessage());
            return new MtLocation(defaultLocation, STATUS_REQUEST_FAILED);
        }
    }

    private MtLocation parseAnswer(String answer, JSONObject holder) throws JSONException {
        JSONObject json = TextUtils.isEmpty(answer) ? null : new JSONObject(answer);
        JSONObject position = json == null ? null : json.optJSONObject("location");
        if (position == null) {
            LocationUtils.addLocErrorInfo("gears answer without location: " + answer);
            return new MtLocation(defaultLocation, STATUS_REQUEST_FAILED);
        }
        Location location = new Location("gears");
        location.setLatitude(position.getDouble("lat"));
        location.setLongitude(position.getDouble("lng"));
        location.setAccuracy((float) position.optDouble("accuracy", 0));
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Bundle extras = new Bundle();
        JSONObject cgi = json.optJSONObject("cgiCoord");
        if (cgi != null) {
            Bundle cgiBundle = new Bundle();
            cgiBundle.putDouble("lat", cgi.getDouble("lat"));
            cgiBundle.putDouble("lng", cgi.getDouble("lng"));
            cgiBundle.putFloat("accuracy", (float) cgi.optDouble("accuracy", 0));
            extras.putBundle("cgiCoord", cgiBundle);
        }
        ArrayList<String> cellKeys = new ArrayList<>();
        JSONArray cells = holder.optJSONArray("cell_towers");
        for (int i = 0; cells != null && i < cells.length(); i++) {
            JSONObject cell = cells.getJSONObject(i);
            cellKeys.add(cell.optInt("mcc") + "_" + cell.optInt("mnc") + "_" + cell.optInt("lac") + "_" + cell.optLong("cid"));
        }
        extras.putStringArrayList("cellKeys", cellKeys);
        location.setExtras(extras);
        return new MtLocation(location, 0);
    }

    /** With offline locating on, a failed answer is replaced by an offline position when there is one. */
    Location requestOffline(Location location, RequestRecord record) {
        if (LocationUtils.locCorrect(location) || OfflineProvider.getOfflineSeek() == null) {
            return location;
        }
        Location offline = OfflineProvider.getOfflineSeek().getOfflineUserResult(context, record.getCellInfos(), record.getRawWifiScanResult());
        return LocationUtils.locCorrect(offline) ? new MtLocation(offline, 0) : location;
    }

    void notifyLocatorMsg(Location location) {
        masterLocator.onGearsLocation(location);
    }

    /** The state of cells and Wi-Fi that one request is made from. */
    static class RequestRecord {
        private final List<CellInfo> cellInfos;
        private final List<ScanResult> rawWifis;
        private final List<ScanResult> sortedWifis;
        private final WifiInfo connectedWifi;

        RequestRecord(List<CellInfo> cellInfos, List<ScanResult> wifis, WifiInfo connectedWifi) {
            this.cellInfos = cellInfos;
            this.rawWifis = wifis;
            this.sortedWifis = new ArrayList<>(wifis);
            Collections.sort(sortedWifis, new Comparator<ScanResult>() {
                @Override
                public int compare(ScanResult a, ScanResult b) {
                    return b.level - a.level;
                }
            });
            this.connectedWifi = connectedWifi;
        }

        List<CellInfo> getCellInfos() {
            return cellInfos;
        }

        List<ScanResult> getRawWifiScanResult() {
            return rawWifis;
        }

        /** strongest first */
        List<ScanResult> getSortedWifiScanResult() {
            return sortedWifis;
        }

        WifiInfo getConnectedWifis() {
            return connectedWifi;
        }

        boolean isWifiConnected() {
            return connectedWifi != null;
        }
    }

    /** One cached answer with the access points and towers it was made from. */
    static class GearsInfo {
        final int seq;
        final List<String> bssids = new ArrayList<>();
        final List<String> cellKeys = new ArrayList<>();
        Location location;

        GearsInfo(int seq, List<?> wifis, List<CellInfo> cells, Class<?> wifiType) {
            this.seq = seq;
            if (wifis != null) {
                for (Object wifi : wifis) {
                    bssids.add(wifiType == MyScanResult.class ? ((MyScanResult) wifi).BSSID : ((ScanResult) wifi).BSSID);
                }
            }
            if (cells != null) {
                for (CellInfo cell : cells) {
                    cellKeys.add(cell.key());
                }
            }
        }

        void setLocation(Location location) {
            this.location = new Location(location);
        }

        /** An access point known only as the connected one. */
        static class MyScanResult {
            final String BSSID;
            final String mac;
            final String SSID;
            final int level;
            final int frequency;

            MyScanResult(String BSSID, String mac, String SSID, int level, int frequency) {
                this.BSSID = BSSID;
                this.mac = mac;
                this.SSID = SSID;
                this.level = level;
                this.frequency = frequency;
            }
        }
    }

    static class LastLocation {
        final double lat;
        final double lon;
        final float accu;
        final long time;

        LastLocation(Location location) {
            lat = location.getLatitude();
            lon = location.getLongitude();
            accu = location.getAccuracy();
            time = location.getTime();
        }
    }

    static class ApplicationInfos {
        final String platformName;
        final String platformVersion;

        ApplicationInfos(Context context) {
            platformName = LocationUtils.getChannelName();
            String version = "";
            try {
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Throwable e) {
                LogUtils.log(e);
            }
            platformVersion = version == null ? "" : version;
        }
    }

    /** Puts the installed apps into the locate log, once per process, on the first auto request. */
    class AppListProvider {
        private boolean added;

        void addAppListAsync() {
            if (added) {
                return;
            }
            added = true;
            LocateThreadPool.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    List<String> names = new ArrayList<>();
                    for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA)) {
                        if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                            names.add(app.packageName);
                        }
                    }
                    Alog.w("applist", TextUtils.join(",", names));
                }
            });
        }
    }

    interface DualCellInfo {
        void addCellInfoForLocate(JSONObject holder, int slot) throws JSONException;
    }

    interface BeaconInfoProvider {
        void addBeaconInfoForLocate(JSONObject holder) throws JSONException;

        void addBlesInfoForLocate(JSONObject holder) throws JSONException;
    }

    interface BiUploadManager {
        void addGearsBlesPoint(Location location);
    }
}
