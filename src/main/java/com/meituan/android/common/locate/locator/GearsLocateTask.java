/*
 * Builds one network-location request from cell, wifi, beacon, GPS and device state, sends it
 * through the owning GearsLocator, then caches and delivers the answer. Work runs in two
 * SimpleAsyncTask phases: doInBackground calls locateInBackground, which returns a cached fix, a
 * fallback default location or the result of requestLocation, and onPostExecute hands that
 * Location to handleLocation. The task shares the locator's posting flag, lastLocateTime, the
 * gearsInfoMap cache guarded by mCacheLock, and the preferences in sp. locateInBackground fills
 * requestRecord, wifiGearsKey, cellGearsKey and gearsInfo, and handleLocation reads them, so the
 * background phase must finish first.
 */
package com.meituan.android.common.locate.locator;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.babel.CategoryConstant;
import com.meituan.android.common.locate.babel.TimeMonitorContainer;
import com.meituan.android.common.locate.log.Alog;
import com.meituan.android.common.locate.provider.CacheLocationInfoProvider;
import com.meituan.android.common.locate.provider.CellInfo;
import com.meituan.android.common.locate.provider.LocateSdkVersionProvider;
import com.meituan.android.common.locate.provider.ModuleTimeProvider;
import com.meituan.android.common.locate.provider.OfflineProvider;
import com.meituan.android.common.locate.provider.SnifferErrorProvider;
import com.meituan.android.common.locate.reporter.CollectorJarManager;
import com.meituan.android.common.locate.util.LocateThreadPool;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.SimpleAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance serves one request. The key, info and record fields are written in the background
 * phase and read in handleLocation, which onPostExecute calls.
 */
class GearsLocateTask extends SimpleAsyncTask {
    /**
     * Cache key built from the wifi list (when usable) plus cells; handleLocation stores gearsInfo
     * under it.
     */
    String wifiGearsKey;
    /**
     * Cell-only cache key, set only when wifiGearsKey does not end with "CGI"; when empty,
     * handleLocation skips the pure-cell cache write.
     */
    String cellGearsKey;
    /**
     * Snapshot of the request's wifi and cell data, built only for non-auto requests whose data
     * passed validation; it gets its location attached in handleLocation.
     */
    GearsLocator.GearsInfo gearsInfo;
    final GearsLocator gearsLocator;
    final boolean forceRequest;
    final boolean isAutoLocate;
    final boolean cancelWithoutCache;
    /**
     * Sequence number sent as "reqid" and stamped on every GearsInfo this task creates.
     */
    private int postSeq;
    /**
     * Signal snapshot taken from the locator at the start of the background phase; every later
     * step reads cells and wifi from it, so they all see the same data.
     */
    GearsLocator.RequestRecord requestRecord = null;

    /**
     * autoLocate skips the cache lookup and cache preparation; cancelWithoutCache ends the task
     * when no cached fix exists; forceRequest is passed through to requestLocation.
     */
    GearsLocateTask(GearsLocator locator, boolean autoLocate, boolean cancelWithoutCache, boolean forceRequest) {
        super();
        this.gearsLocator = locator;
        this.isAutoLocate = autoLocate;
        this.cancelWithoutCache = cancelWithoutCache;
        this.forceRequest = forceRequest;
        // The shared counter is bumped when the task is constructed, not when it runs, so the
        // sequence follows creation order.
        this.postSeq = this.gearsLocator.postId.addAndGet(1);
    }

    /**
     * The result is always a Location or null, so onPostExecute can cast it.
     */
    @Override
    @SuppressLint({"NewApi"})
    protected Object doInBackground(Void[] params) {
        return this.locateInBackground(params);
    }

    /**
     * Receives whatever locateInBackground returned, including null after a cancel without cache.
     */
    @Override
    protected void onPostExecute(Object result) {
        this.handleLocation((Location) result);
    }

    /**
     * Steps in order: try the cache, stop early on cancel, build the JSON holder, validate it,
     * then post. The failure exits return MtLocation around defaultLocation: code 1 when
     * validation finds no usable radio or wifi data, code 2 after an exception or when
     * checkHolderHasSignal fails.
     */
    @SuppressLint({"NewApi"})
    protected Location locateInBackground(Void ... params) {
        Location cachedLocation;
        LogUtils.d("GearsLocator post isAutoLocate" + this.isAutoLocate);
        TimeMonitorContainer.getInstance().getTimeMonitor("locator_first_locate").record(CategoryConstant.FirstLocate.sGpsLocate.startTag(), String.valueOf(System.currentTimeMillis()));
        // Must run before any other use of requestRecord; the cache lookup and every later read
        // depend on it.
        this.requestRecord = this.gearsLocator.getRequestRecord();
        Location location = cachedLocation = null;
        try {
            // Only explicit requests consult the cache, and only after the locator's database init
            // has finished. The lock is the same one held while writing the cache in
            // handleLocation. A throw here is logged and treated as a cache miss.
            if (!this.isAutoLocate && this.gearsLocator.initDbFinish) {
                synchronized (this.gearsLocator.mCacheLock) {
                    cachedLocation = this.gearsLocator.getValidCachedLocation(this.requestRecord);
                }
            }
        }
        catch (Throwable e) {
            LogUtils.log(e);
        }
        // Auto requests also trigger an asynchronous app-list collection; it does not affect the
        // result.
        if (this.isAutoLocate) {
            this.gearsLocator.applistProvider.addAppListAsync();
        }
        // A cache hit returns at once with code 0 and sends no request; handleLocation still runs
        // on it and may cache and notify it again.
        if (cachedLocation != null) {
            LogUtils.d("GearsLocator notify Valid Cached");
            this.gearsLocator.posting = false;
            return new MtLocation(cachedLocation, 0);
        }
        // With no cached fix, this option stops before any network work and returns null, which
        // handleLocation then receives.
        if (this.cancelWithoutCache) {
            this.interruptAsyncTask();
            this.gearsLocator.posting = false;
            return null;
        }
        // A missing network only clears posting and logs; the request is still built and sent.
        if (!LocationUtils.isNetworkConnected(this.gearsLocator.context)) {
            LogUtils.d("network unconnected!");
            this.gearsLocator.posting = false;
            Alog.w("GearsLocator", "network unconnected, but still continue networking");
        }
        // Requests closer than 300 ms apart are only logged, not blocked. lastLocateTime is
        // updated right after in every case, so the next request measures its gap from this one.
        if (SystemClock.elapsedRealtime() - this.gearsLocator.lastLocateTime < 300L) {
            LogUtils.d("post gap is too short");
            Alog.w("GearsLocator", "post gap too short");
        }
        this.gearsLocator.lastLocateTime = SystemClock.elapsedRealtime();
        LogUtils.d("lastLocateTime: " + this.gearsLocator.lastLocateTime);
        LogUtils.d("Gears notify post");
        // Start of parameter collection; the end is taken after the holder passes validation, and
        // the difference is reported as compose time.
        long getParameterTime = System.currentTimeMillis();
        JSONObject holder = new JSONObject();
        try {
            holder.put("version", "2.1.6");
            holder.put("request_address", true);
            holder.put("request_indoor", true);
            holder.put("process_name", this.gearsLocator.mProcessID);
            holder.put("appname", this.gearsLocator.applicationInfos.platformName);
            holder.put("appver", this.gearsLocator.applicationInfos.platformVersion);
            holder.put("auth_key", this.gearsLocator.authKey);
            holder.put("model", Build.MODEL);
            holder.put("osver", Build.VERSION.RELEASE);
            holder.put("oslevel", String.valueOf(Build.VERSION.SDK_INT));
            // Network type depends only on whether the snapshot holds a connected wifi object, not
            // on actual connectivity.
            holder.put("nettype", this.requestRecord.getConnectedWifis() == null ? "mobile" : "wifi");
            String lackPerm = LocationUtils.checkLocateLackPermission(this.gearsLocator.context);
            String serviceStatus = LocationUtils.checkLocationServiceStatus(this.gearsLocator.context);
            int wifiScanStatus = LocationUtils.checkWifiScanStatus(this.gearsLocator.context);
            // Joined as "<lackPerm>;<serviceStatus>;" when the wifi scan status is 1, and with
            // "notscan" appended for any other status.
            holder.put("lackperm", lackPerm + ";" + serviceStatus + ";" + (wifiScanStatus == 1 ? "" : "notscan"));
            LogUtils.d("GearsLocator lackperm= " + lackPerm + ";serviceStatus=" + serviceStatus + "; wifiScanStatus=" + wifiScanStatus);
            holder.put("app_bg", LocationUtils.isAppRunningInBackground(this.gearsLocator.context) ? "1" : "0");
            holder.put("roaming", this.gearsLocator.wifiInfoProvider.isRoaming() ? "1" : "0");
            holder.put("wifi_enabled", this.gearsLocator.wifiInfoProvider.wifiEnabled() ? "1" : "0");
            holder.put("request_cityid", this.gearsLocator.request_cityid);
            // Identifier collection has its own try, so a failure here keeps whatever keys were
            // already put and the rest of the holder is still built.
            try {
                if (this.gearsLocator.mDualSimInfoProvider != null) {
                    holder.put("deviceid", this.gearsLocator.mDualSimInfoProvider.getIMEI(0));
                    holder.put("imsi1", this.gearsLocator.mDualSimInfoProvider.getIMSI(0));
                    LogUtils.d("IMEI1: " + this.gearsLocator.mDualSimInfoProvider.getIMEI(0));
                    LogUtils.d("IMSI1: " + this.gearsLocator.mDualSimInfoProvider.getIMSI(0));
                    LogUtils.d("support dual sim\uff1f" + this.gearsLocator.mDualSimInfoProvider.isDualSIMSupported());
                    if (this.gearsLocator.mDualSimInfoProvider.isDualSIMSupported()) {
                        holder.put("deviceid2", this.gearsLocator.mDualSimInfoProvider.getIMEI(1));
                        holder.put("imsi2", this.gearsLocator.mDualSimInfoProvider.getIMSI(1));
                        LogUtils.d("IMEI2: " + this.gearsLocator.mDualSimInfoProvider.getIMEI(1));
                        LogUtils.d("IMSI2: " + this.gearsLocator.mDualSimInfoProvider.getIMSI(1));
                    }
                    // A third IMEI is sent only when more than two exist; putOpt leaves the key
                    // out when the value is null.
                    if (this.gearsLocator.mDualSimInfoProvider.getIMEICount() > 2) {
                        holder.putOpt("deviceid3", this.gearsLocator.mDualSimInfoProvider.getIMEI(2));
                        LogUtils.d("IMEI3: " + this.gearsLocator.mDualSimInfoProvider.getIMEI(2));
                    }
                    // Operator names are read for slots 0 and 1 whether or not dual SIM is
                    // supported; null names are left out by putOpt.
                    for (int slot = 0; slot < 2; ++slot) {
                        String mOperatorName = this.gearsLocator.mDualSimInfoProvider.getNetworkOperatorName(slot);
                        holder.putOpt("OperatorName" + slot, mOperatorName);
                        LogUtils.d("operator name" + slot + ":" + mOperatorName);
                    }
                }
            }
            catch (Exception e) {
                LogUtils.d("getDeviceId exception: " + e.getMessage());
                Alog.w("GearsLocator", "getDeviceId exception: " + e.getMessage());
            }
            // Screen state is sent as 1 or 0; a failure leaves "isScreenOn" out of the holder.
            try {
                PowerManager pm = (PowerManager) this.gearsLocator.context.getSystemService("power");
                holder.put("isScreenOn", pm.isScreenOn() ? 1 : 0);
            }
            catch (Exception e) {
                LogUtils.d("isScreenOn exception : " + e.getMessage());
                Alog.w("GearsLocator", "isScreenOn exception : " + e.getMessage());
            }
            try {
                String buildSerial;
                // Below API 26 the static Build.SERIAL field is read; on newer levels the serial
                // comes from Build.getSerial() only on levels up to 28, and otherwise the literal
                // "unknow" is sent.
                if (Build.VERSION.SDK_INT < 26) {
                    buildSerial = Build.SERIAL;
                } else if (TextUtils.isEmpty("") && Build.VERSION.SDK_INT <= 28) {
                    buildSerial = Build.getSerial();
                } else {
                    buildSerial = "unknow";
                }
                LogUtils.d("GearsLocator buildSerial " + buildSerial);
                holder.put("buildserial", buildSerial);
            }
            catch (Exception e) {
                LogUtils.d("buildserial exception: " + e.getMessage());
                Alog.w("GearsLocator", "buildserial exception: " + e.getMessage());
            }
            holder.put("sdkver", LocateSdkVersionProvider.getInstance().getFullSDKVersion());
            // The static requestId receives the wall-clock time, while the holder's "reqid"
            // carries this task's postSeq.
            GearsLocator.requestId.set(System.currentTimeMillis());
            holder.put("reqid", this.postSeq);
            holder.put("vpn", LocationUtils.checkVPNConnected(this.gearsLocator.context) ? 1 : 0);
            holder.put("request_from", this.isAutoLocate ? "autoloc" : "");
            LogUtils.d("GearsLocator authKey set: " + !TextUtils.isEmpty(this.gearsLocator.authKey));
            // A one-element array used as an output slot. The same slot is passed to the cell and
            // wifi providers and checked before the cache work to decide whether the request has
            // usable data.
            int[] dataValidation = new int[]{0};
            this.gearsLocator.radioInfoProvider.addCellInfoForLocate(holder, this.requestRecord.getCellInfos(), dataValidation);
            if (dataValidation.length > 0) {
                LogUtils.d("radio data validation number :" + dataValidation[0]);
            }
            // The second SIM's cells are added with index 1 only when dual SIM is supported and a
            // dual-cell provider exists.
            if (this.gearsLocator.mDualSimInfoProvider != null && this.gearsLocator.mDualSimInfoProvider.isDualSIMSupported() && this.gearsLocator.mDualCellInfo != null) {
                this.gearsLocator.mDualCellInfo.addCellInfoForLocate(holder, 1);
            }
            // The raw scan list is only inspected for logging; the wifi data actually sent comes
            // from wifiInfoProvider below.
            List<ScanResult> mWifiResults = this.requestRecord.getRawWifiScanResult();
            if (mWifiResults == null || mWifiResults.size() == 0) {
                LogUtils.d("GearsLocator mWifiScanResult.size() == 0 || null");
            } else {
                // Log only the first stale scan result
                for (ScanResult result : mWifiResults) {
                    // For example, a result whose timestamp is 1200000 is skipped; the first one
                    // at 1800000 or above is logged.
                    if (result.timestamp < 1800000L) continue;
                    LogUtils.d("GearsLocator post need fresh wifiresult --- subwifiage = " + result.timestamp);
                    break;
                }
            }
            // The wifi list added to the request comes from the provider after its age check, not
            // from requestRecord. The boolean returned by addWifiInfoForLocate later decides
            // whether the cache key includes wifi.
            this.gearsLocator.wifiInfoProvider.checkWifiAge(false);
            List<ScanResult> wifis = this.gearsLocator.wifiInfoProvider.getWifiInfos();
            LogUtils.d("GearsLocator get now wifiage");
            this.gearsLocator.wifiInfoProvider.compareWifiList(wifis);
            boolean avaiWifiList = this.gearsLocator.wifiInfoProvider.addWifiInfoForLocate(holder, wifis, dataValidation);
            if (dataValidation.length > 0) {
                LogUtils.d("wifi data validation number :" + dataValidation[0]);
            }
            if (this.gearsLocator.beaconInfoProvider != null) {
                this.gearsLocator.beaconInfoProvider.addBeaconInfoForLocate(holder);
                this.gearsLocator.beaconInfoProvider.addBlesInfoForLocate(holder);
            }
            // The cached GPS wrapper feeds the mock check, the "gps" object and "gpsage"; each of
            // those steps checks it for null on its own.
            CacheLocationInfoProvider.CachelocationWrapper gpsWrapper = CacheLocationInfoProvider.getGpsCachedLocationWrapper();
            // When no wrapper exists, the local location, still null here, is passed to the mock
            // check.
            holder.put("ismock", LocationUtils.isMockGps(this.gearsLocator.context, gpsWrapper != null ? gpsWrapper.cacheLocation : location) ? 1 : 0);
            holder.put("colver", CollectorJarManager.getCollectVersion());
            if (gpsWrapper != null && gpsWrapper.cacheLocation != null) {
                JSONObject gps = new JSONObject();
                gps.put("glat", gpsWrapper.cacheLocation.getLatitude());
                gps.put("glon", gpsWrapper.cacheLocation.getLongitude());
                gps.put("gaccu", gpsWrapper.cacheLocation.getAccuracy());
                gps.put("gspeed", gpsWrapper.cacheLocation.getSpeed());
                holder.put("gps", gps);
            }
            if (this.gearsLocator.lastloc != null) {
                JSONObject lastloc = new JSONObject();
                lastloc.put("lat", this.gearsLocator.lastloc.lat);
                lastloc.put("lon", this.gearsLocator.lastloc.lon);
                lastloc.put("accu", this.gearsLocator.lastloc.accu);
                // Age in wall-clock milliseconds; a last fix stored at 1000 ms before now yields
                // age 1000.
                lastloc.put("age", System.currentTimeMillis() - this.gearsLocator.lastloc.time);
                holder.put("lastloc", lastloc);
            }
            // The flag is reread from preferences on every request and stored back on the locator.
            this.gearsLocator.uploadTrackList = this.gearsLocator.sp.getBoolean("uploadTrackList", false);
            LogUtils.d("GearsLocator isUploadTrackList: " + this.gearsLocator.uploadTrackList);
            Alog.w("GearsLocator", "isUploadTrackList: " + this.gearsLocator.uploadTrackList);
            if (this.gearsLocator.uploadTrackList) {
                LogUtils.d("GearsLocator upload trasklist");
                JSONArray trackArray = new JSONArray();
                long now = System.currentTimeMillis();
                ArrayList<LocationUtils.trackPoint> mTrackList = LocationUtils.getTrackList();
                // Locks the list itself while iterating, so writers that lock the same list cannot
                // change it mid-loop.
                synchronized (mTrackList) {
                    for (LocationUtils.trackPoint tp : mTrackList) {
                        JSONObject track = new JSONObject();
                        track.put("track_ver", "3");
                        track.put("lat", tp.lat);
                        track.put("lon", tp.lon);
                        track.put("provider", tp.provider);
                        track.put("sub_provider", tp.sub_provider);
                        track.put("accu", tp.accu);
                        // "age" is measured against wall-clock time, while "use_age" is measured
                        // against elapsedRealtime from notifyTime, so the two use different
                        // clocks.
                        track.put("age", now - tp.age);
                        track.put("use_age", SystemClock.elapsedRealtime() - tp.notifyTime);
                        track.put("coord_type", tp.coord_type);
                        trackArray.put(track);
                    }
                }
                holder.put("tracks", trackArray);
            }
            // GPS age is sent as a string of milliseconds since the wrapper's elapsedRealtime
            // time.
            if (gpsWrapper != null) {
                holder.put("gpsage", String.valueOf(SystemClock.elapsedRealtime() - gpsWrapper.time));
            }
            // Bluetooth state is sent as "1" or "0"; if the lookup throws, "bht" is left out.
            try {
                BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
                holder.put("bht", (btAdapter != null && btAdapter.isEnabled() ? "1" : "0"));
            }
            catch (Throwable throwable) {
                // Bluetooth state is optional
            }
            JSONObject extras = new JSONObject();
            // Access points are sent once: once a non-null list is added, the flag is set to true
            // and later requests send an empty extras object.
            boolean uploadAPs = this.gearsLocator.sp.getBoolean("upload_access_points", false);
            LogUtils.d("Gears upload_access_points : " + uploadAPs);
            // When the provider returns null, the flag stays false and the next request tries
            // again.
            if (!uploadAPs) {
                JSONArray accessPoints = this.gearsLocator.wifiInfoProvider.getAccessPoints();
                if (accessPoints != null) {
                    extras.put("mem_access_points", accessPoints);
                    this.gearsLocator.sp.edit().putBoolean("upload_access_points", true).apply();
                }
            }
            holder.put("extras", extras);
            // Guards the read of dataValidation[0] below.
            if (dataValidation.length <= 0) {
                throw new IllegalArgumentException("error in the data validation");
            }
            // A count of at least 1 from the providers means usable radio or wifi data; any lower
            // value takes the code-1 fallback with no request.
            if (dataValidation[0] >= 1.0) {
                long elapsedRealtime = SystemClock.elapsedRealtime();
                LogUtils.d("Gears elapstime: " + elapsedRealtime);
                // Ages are sent in seconds, capped at 127
                long cgiage = (elapsedRealtime - this.gearsLocator.radioInfoProvider.getCgiAge()) / 1000L;
                if (cgiage > 127L) {
                    cgiage = 127L;
                }
                holder.put("cgiage", (int) cgiage);
                long wifiage = (elapsedRealtime - this.gearsLocator.wifiInfoProvider.getWifiAge()) / 1000L;
                if (wifiage > 127L) {
                    wifiage = 127L;
                }
                holder.put("wifiage", (int) wifiage);
                LogUtils.d("Gears cgiage: " + cgiage);
                LogUtils.d("Gears wifiage: " + wifiage);
                // Cache preparation runs only for explicit requests; auto requests leave the keys
                // and gearsInfo null, so handleLocation caches nothing for them.
                if (!this.isAutoLocate) {
                    if (this.gearsLocator.initDbFinish) {
                        synchronized (this.gearsLocator.mCacheLock) {
                            this.gearsLocator.clearGearsInfoIfNeed();
                            this.wifiGearsKey = this.gearsLocator.getGearsInfoKey(avaiWifiList, this.requestRecord.getCellInfos(), this.requestRecord);
                            // A key ending in "CGI" is already cell-only, so no separate cell key
                            // is made; otherwise a second, wifi-less key is built for the
                            // pure-cell cache.
                            if (!this.wifiGearsKey.endsWith("CGI")) {
                                this.cellGearsKey = this.gearsLocator.getGearsInfoKey(false, this.requestRecord.getCellInfos(), this.requestRecord);
                            }
                            // A new key gets an empty list. An existing list with more than 50
                            // entries, for example 51, is emptied and its database rows are
                            // deleted before this request adds to it.
                            if (!this.gearsLocator.gearsInfoMap.containsKey(this.wifiGearsKey)) {
                                this.gearsLocator.gearsInfoMap.put(this.wifiGearsKey, new ArrayList());
                                LogUtils.d("gearsInfoMap put new key : " + this.wifiGearsKey);
                            } else {
                                List<GearsLocator.GearsInfo> gearlist = this.gearsLocator.gearsInfoMap.get(this.wifiGearsKey);
                                if (gearlist != null && gearlist.size() > 50) {
                                    gearlist.clear();
                                    this.gearsLocator.dbManager.deleteKey(this.wifiGearsKey);
                                }
                            }
                        }
                    }
                    List<ScanResult> mScannedWifi = this.requestRecord.getSortedWifiScanResult();
                    // The sorted scan list is used when it has entries or when no wifi is
                    // connected; only a connected wifi with no scan results goes to the fallback.
                    if (mScannedWifi != null && mScannedWifi.size() != 0 || !this.requestRecord.isWifiConnected()) {
                        this.gearsInfo = new GearsLocator.GearsInfo(this.postSeq, this.requestRecord.getSortedWifiScanResult(), this.requestRecord.getCellInfos(), ScanResult.class);
                    } else {
                        // No scan results: fall back to the connected wifi
                        WifiInfo connectedwifi = this.requestRecord.getConnectedWifis();
                        // The fallback entry holds the connected BSSID in both of its first two
                        // fields and an empty third field.
                        ArrayList<GearsLocator.GearsInfo.MyScanResult> connectWifis = new ArrayList<GearsLocator.GearsInfo.MyScanResult>();
                        // WifiInfo.getFrequency exists only from API 21, so older levels store
                        // frequency 0.
                        if (Build.VERSION.SDK_INT >= 21) {
                            connectWifis.add(new GearsLocator.GearsInfo.MyScanResult(connectedwifi.getBSSID(), connectedwifi.getBSSID(), "", connectedwifi.getRssi(), connectedwifi.getFrequency()));
                        } else {
                            connectWifis.add(new GearsLocator.GearsInfo.MyScanResult(connectedwifi.getBSSID(), connectedwifi.getBSSID(), "", connectedwifi.getRssi(), 0));
                        }
                        this.gearsInfo = new GearsLocator.GearsInfo(this.postSeq, connectWifis, this.requestRecord.getCellInfos(), GearsLocator.GearsInfo.MyScanResult.class);
                    }
                }
            } else {
                // Reached when the validation count is below 1: the error is recorded and the
                // default location returns with code 1.
                LogUtils.d("error: no hasRadioInfo or hasWifiInfo,so no request");
                SnifferErrorProvider.appendError("no request", 1);
                LocationUtils.addLocErrorInfo("no radioInfo and wifiInfo");
                return new MtLocation(this.gearsLocator.defaultLocation, 1);
            }
        }
        catch (Throwable e) {
            // Any throw while building the holder clears posting and returns the default location
            // with code 2, so no request is sent.
            this.gearsLocator.posting = false;
            LogUtils.log(this.getClass(), e);
            Alog.w("GearsLocator", "get parameters exception: " + e.getMessage());
            LocationUtils.addLocErrorInfo("get parameters exception: " + e.getMessage());
            return new MtLocation(this.gearsLocator.defaultLocation, 2);
        }
        // Even a holder that passed validation is not sent when the locator finds no signal in it;
        // the default location returns with code 2.
        if (!this.gearsLocator.checkHolderHasSignal(holder)) {
            LogUtils.d("error checkHolderHasSignal false");
            Alog.w("GearsLocator", "checkHolderHasSignal false");
            LocationUtils.addLocErrorInfo("not connected wifi, cell list and wifi list are empty!");
            return new MtLocation(this.gearsLocator.defaultLocation, 2);
        }
        LogUtils.d("holder string: " + holder.toString());
        long getParamEndTime = System.currentTimeMillis();
        // Despite its name, this holds the milliseconds spent building the holder.
        long postStartTime = getParamEndTime - getParameterTime;
        LogUtils.d("GearsLocator post time interval is" + postStartTime);
        ModuleTimeProvider.getInstance().notifyResult("type_compose_json_holder_time", postStartTime);
        // When sp is null or has no stored value, the request goes out with the "defaultUserId"
        // value.
        String uuid = "defaultUserId";
        if (this.gearsLocator.sp != null) {
            uuid = this.gearsLocator.sp.getString("uuid", "defaultUserId");
        }
        // The locator performs the HTTP call; its Location becomes the onPostExecute argument.
        return this.gearsLocator.requestLocation(this.forceRequest, this.gearsLocator.mGearsLocatorApi, this.gearsLocator.httpClient, uuid, holder);
    }

    /**
     * Enrichment, the offline hook and caching run only for locations that pass locCorrect. The BI
     * point, the notification and clearing posting run for every result, including fallbacks and
     * null.
     */
    protected void handleLocation(Location location) {
        if (LocationUtils.locCorrect(location)) {
            try {
                // Heading info is appended in its own try, so a failure there does not skip
                // tagging and caching.
                this.gearsLocator.mGearsAutoHeadingAppender.appendMegrezInfo(location);
            }
            catch (Throwable e) {
                LogUtils.log(e);
            }
            try {
                Bundle extras = location.getExtras();
                // Extras are created when missing so the tags below always have a Bundle to go
                // into.
                if (extras == null) {
                    extras = new Bundle();
                    location.setExtras(extras);
                }
                // Tags the fix with step 1 and type 1, and keeps an existing "from" value, using
                // "post" only when none is set.
                extras.putInt("step", 1);
                extras.putInt("type", 1);
                if (TextUtils.isEmpty(extras.getString("from"))) {
                    extras.putString("from", "post");
                }
                // Attaches the wifi data from this task's snapshot, so listeners see the signals
                // the request was built from.
                extras.putParcelableArrayList("wifiInfo", (ArrayList) this.requestRecord.getSortedWifiScanResult());
                extras.putParcelable("connectWifi", this.requestRecord.getConnectedWifis());
                // Geohash work runs on the shared pool and does not hold up delivery.
                LocateThreadPool.getInstance().submit(new AddGeoHashTask(this, location));
                // Reread on every result; the same flag also decides at delivery whether
                // requestOffline's result replaces the location.
                this.gearsLocator.useOffline = this.gearsLocator.sp.getBoolean("useOffline", false);
                LogUtils.d("GearsLocator useOffline: " + this.gearsLocator.useOffline);
                Alog.w("GearsLocator", "useOffline: " + this.gearsLocator.useOffline);
                if (this.gearsLocator.useOffline) {
                    try {
                        String radioType = null;
                        List<CellInfo> cellInfoList = this.requestRecord.getCellInfos();
                        // Radio type comes from the first cell only; with no cells, null is
                        // passed.
                        if (cellInfoList != null && cellInfoList.size() != 0) {
                            radioType = cellInfoList.get(0).radio_type;
                        }
                        LogUtils.d("GearsLocator IOfflineDataDownloader onLocationGot start");
                        if (OfflineProvider.getOfflineDataDownloader() != null) {
                            OfflineProvider.getOfflineDataDownloader().onLocationGot(this.gearsLocator.context, this.gearsLocator.httpClient, location, radioType);
                            LogUtils.d("onPostExecute() getOfflineDataDownloader != null");
                        } else {
                            LogUtils.d("GearsLocator IOfflineDataDownloader = null");
                            // Thrown only so the catch below logs the missing downloader; it does
                            // not stop caching or delivery.
                            throw new Exception("GearsLocator IOfflineDataDownloader = null");
                        }
                        LogUtils.d("GearsLocator IOfflineDataDownloader onLocationGot end");
                    }
                    catch (Throwable throwable) {
                        LogUtils.d("IOfflineDataDownloader onLocationGot exception: " + throwable.getMessage());
                    }
                }
                // Cache writes take the same lock as the lookup and key preparation in the
                // background phase.
                if (this.gearsLocator.gearsInfoMap != null && this.gearsLocator.initDbFinish) {
                    synchronized (this.gearsLocator.mCacheLock) {
                        List<GearsLocator.GearsInfo> list;
                        long saveTime = System.currentTimeMillis();
                        // Only fixes whose provider is "gears" are cached, and only when a key,
                        // its list and the gearsInfo snapshot all exist.
                        if (!TextUtils.isEmpty(this.wifiGearsKey) && (list = this.gearsLocator.gearsInfoMap.get(this.wifiGearsKey)) != null && this.gearsInfo != null && location != null && "gears".equalsIgnoreCase(location.getProvider())) {
                            this.gearsInfo.setLocation(location);
                            // Lists under "CGI" keys are emptied before adding, so they keep only
                            // the newest fix.
                            if (this.wifiGearsKey.endsWith("CGI") && list.size() != 0) {
                                list.clear();
                                LogUtils.d("GearsInfo list clear");
                            }
                            list.add(this.gearsInfo);
                            if (this.gearsLocator.dbManager != null) {
                                // Persisting runs on the pool; the in-memory list is updated right
                                // away.
                                LocateThreadPool.getInstance().submit(new SaveWifiGearsInfoTask(this));
                            }
                        }
                        // Cache the pure cell-tower fix under its own key
                        if (!TextUtils.isEmpty(this.cellGearsKey) && !this.gearsLocator.gearsInfoMap.containsKey(this.cellGearsKey)) {
                            // Runs only when a cell key exists and is not yet in the map, and
                            // needs a "cgiCoord" bundle in the extras holding lat, lng and
                            // accuracy.
                            List<ScanResult> ep = null;
                            Bundle locationExtras = location.getExtras();
                            Bundle cgiBundle = locationExtras != null ? locationExtras.getBundle("cgiCoord") : null;
                            if (locationExtras != null && cgiBundle != null) {
                                ArrayList<GearsLocator.GearsInfo> listState = (ArrayList<GearsLocator.GearsInfo>) this.gearsLocator.gearsInfoMap.get(this.cellGearsKey);
                                if (listState == null) {
                                    listState = new ArrayList<GearsLocator.GearsInfo>();
                                    this.gearsLocator.gearsInfoMap.put(this.cellGearsKey, listState);
                                }
                                // The cell-only fix is built as a new "gears" Location stamped
                                // with the current time, tagged the same way as the main fix.
                                Location cgiLocation = new Location("gears");
                                cgiLocation.setLatitude(cgiBundle.getDouble("lat"));
                                cgiLocation.setLongitude(cgiBundle.getDouble("lng"));
                                cgiLocation.setAccuracy(cgiBundle.getFloat("accuracy"));
                                cgiLocation.setTime(System.currentTimeMillis());
                                Bundle cgiExtras = cgiLocation.getExtras();
                                if (cgiExtras == null) {
                                    cgiExtras = new Bundle();
                                    cgiLocation.setExtras(cgiExtras);
                                }
                                cgiExtras.putInt("step", 1);
                                cgiExtras.putInt("type", 1);
                                if (TextUtils.isEmpty(cgiExtras.getString("from"))) {
                                    cgiExtras.putString("from", "post");
                                }
                                // A null wifi list makes this entry depend on cells alone.
                                GearsLocator.GearsInfo cgiInfo = new GearsLocator.GearsInfo(this.postSeq, ep, this.requestRecord.getCellInfos(), ScanResult.class);
                                cgiInfo.setLocation(cgiLocation);
                                // Same cap as the wifi key: more than 50 entries clears the list
                                // and deletes its database rows.
                                if (listState != null && listState.size() > 50) {
                                    listState.clear();
                                    this.gearsLocator.dbManager.deleteKey(this.cellGearsKey);
                                }
                                listState.add(cgiInfo);
                                this.gearsLocator.gearsInfoMap.put(this.cellGearsKey, listState);
                                if (this.gearsLocator.dbManager != null) {
                                    LocateThreadPool.getInstance().submit(new SaveCellGearsInfoTask(this, cgiInfo));
                                }
                                LogUtils.d("gearsInfoMap put pure cgi new key : " + this.cellGearsKey);
                            }
                        }
                        // The time spent holding the lock on cache writes is reported as save
                        // time.
                        long saveTimeEnd = System.currentTimeMillis();
                        ModuleTimeProvider.getInstance().notifyResult("type_save_db_time", saveTimeEnd - saveTime);
                    }
                }
            }
            catch (Throwable e) {
                LogUtils.log(this.getClass(), e);
            }
        }
        try {
            // The BI point is added for every result, whether or not it passed locCorrect.
            if (this.gearsLocator.biUploadManager != null) {
                this.gearsLocator.biUploadManager.addGearsBlesPoint(location);
            }
        }
        catch (Throwable e) {
            LogUtils.log(e);
        }
        // Listeners get the location as returned, or, when offline use is on, the locator's
        // requestOffline result built from it and this snapshot.
        this.gearsLocator.notifyLocatorMsg(this.gearsLocator.useOffline ? this.gearsLocator.requestOffline(location, this.requestRecord) : location);
        // posting is cleared last, after delivery.
        this.gearsLocator.posting = false;
    }

    /**
     * Exceptions reported by the task base class are ignored.
     */
    @Override
    protected void onPostException(Throwable e) {
    }
}
