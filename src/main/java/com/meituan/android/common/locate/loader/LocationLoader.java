/*
 * Turns location callbacks from a MasterLocator into Location results for a support-library
 * Loader, with the LocationStrategy held in adopter deciding which fixes are accepted and how they
 * are delivered. Construction stores the strategy and handlers at once, then posts init to
 * FakeMainThread; onStartLoading and onStopLoading also post their work there, and loaderHandler's
 * messages run on that looper. Fixes enter through onLocationGot, are filtered and cached, and
 * pass to sendOutResult, which records metrics and reports, then posts deliverResult to a
 * caller-supplied looper or the main thread. Handler messages supply timeout, periodic and
 * first-GPS-fix fallbacks, and strategies that are not Instant stop loading after each delivery.
 */
package com.meituan.android.common.locate.loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.meituan.android.common.locate.LocationInfo;
import com.meituan.android.common.locate.MasterLocator;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.babel.CategoryConstant;
import com.meituan.android.common.locate.babel.TimeMonitor;
import com.meituan.android.common.locate.babel.TimeMonitorContainer;
import com.meituan.android.common.locate.loader.strategy.Instant;
import com.meituan.android.common.locate.loader.strategy.Newest;
import com.meituan.android.common.locate.loader.strategy.Timer;
import com.meituan.android.common.locate.locator.FullSpeedLocator;
import com.meituan.android.common.locate.log.Alog;
import com.meituan.android.common.locate.provider.ContextProvider;
import com.meituan.android.common.locate.provider.GearsHeadingForceAppender;
import com.meituan.android.common.locate.provider.LocateSdkVersionProvider;
import com.meituan.android.common.locate.provider.OfflineProvider;
import com.meituan.android.common.locate.provider.ProcessInfoProvider;
import com.meituan.android.common.locate.provider.RadioInfoProvider;
import com.meituan.android.common.locate.provider.SnifferErrorProvider;
import com.meituan.android.common.locate.provider.WifiInfoProvider;
import com.meituan.android.common.locate.reporter.ConfigCenter;
import com.meituan.android.common.locate.track.TrackProvider;
import com.meituan.android.common.locate.util.FakeMainThread;
import com.meituan.android.common.locate.util.LocateThreadPool;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.sniffer.SnifferReporter;
import com.meituan.uuid.GetUUID;
import com.meituan.uuid.ProcessUtils;
import com.meituan.uuid.UUIDListener;

public class LocationLoader extends Loader<Location> implements LocationInfo.LocationInfoListener {

    private static final String TAG = "LocationLoader ";
    private static final String LOG_TAG = "load";
    /**
     * What-codes for loaderHandler messages; onStartLoading schedules them and onStopLoading
     * removes them again.
     */
    private  final int MSG_START_SCAN_WIFI = 1;
    private  final int MSG_SECOND_WAITING_TIMEOUT = 2;
    private  final int MSG_INTERVAL_DELIVER = 3;
    private  final int MSG_GPS_FIX_FIRST_TIME = 4;
    /**
     * Runs on the FakeMainThread looper (see build), so the timeout, interval and GPS-wait
     * fallbacks run there.
     */
    private Handler loaderHandler;
    private MasterLocator masterLocator;
    /**
     * Last accepted fix, used as the fallback by the timeout, interval and GPS-wait messages;
     * onStopLoading clears it only for Timer strategies, so other strategies keep it across a
     * restart.
     */
    private Location cachedLocation;
    /**
     * Seed coordinate for offline lookup: loaded from the offline seek at start, replaced by each
     * correct delivered fix, and written back to the offline seek on stop.
     */
    private Location offlineStartLocation;
    private RadioInfoProvider radioInfoProvider;
    private WifiInfoProvider wifiInfoProvider;
    /**
     * The strategy; its concrete type (Instant, Newest, Timer, BaseLocationStrategy) selects the
     * branches taken throughout this class.
     */
    private LocationStrategy adopter;
    private Context context;
    /**
     * Fallback target for the delivery runnable, and the thread on which checkCurrentLoadState
     * posts stopLoading.
     */
    private Handler mainThreadHandler;
    /**
     * Last value passed to sendOutResult, which may be null; once it is non-null, later fixes skip
     * the first-GPS-fix wait and Timer strategies no longer deliver an accepted fix at once.
     */
    private Location deliverLocation;
    private TrackProvider trackProvider;
    /**
     * 30 000 ms by default; init replaces it with the configured interval when a WifiInfoProvider
     * exists.
     */
    private long mWifiScanInterval = 30 * 1000;
    /**
     * elapsedRealtime at start, used to measure gpsFixFirstWait; reset to 0 on stop, which makes
     * any later wait check pass at once.
     */
    private long startLoadingTime = 0;
    /**
     * Stays true unless the strategy is a BaseLocationStrategy; it is passed to addListener when
     * loading starts.
     */
    private boolean isUseGps = true;
    /**
     * Copied from the strategy in build; it switches on the GearsHeadingForceAppender start/stop,
     * heading appends and getCurrentHeading.
     */
    private boolean isGearsNeedBearingForce = false;
    /**
     * Tracks whether this loader currently has the heading appender started, so start and stop
     * stay paired.
     */
    private boolean headingForced;

    /**
     * Config preferences set in init; getOfflineLocation reads its useOffline flag.
     */
    private SharedPreferences sp;

    /**
     * build runs at once, but init is only posted, so masterLocator, the providers and sp stay
     * null until FakeMainThread runs that runnable.
     */
    public LocationLoader(Context context, MasterLocator masterLocator, LocationStrategy strategy) {
        super(context);
        build(context,strategy);

        // The anonymous Runnable can only capture final locals, hence these copies.
        final Context AcContext = context;
        final MasterLocator AcMasterlocator = masterLocator;

        FakeMainThread.getInstance().post( new Runnable() {
            @Override
            public void run() {
                init(AcContext, AcMasterlocator);
            }
        });
    }

    /**
     * With a non-null looper, deliveries are posted to a handler on that looper; it is set before
     * build and cleared by onStopLoading, so after a stop, deliveries go to the main thread.
     */
    public LocationLoader(Context context, MasterLocator masterLocator, LocationStrategy strategy, Looper looper) {
        super(context);

        if(looper != null) {
            mDispatchWorker = new Handler(looper);
        }

        build(context,strategy);

        final Context AcContext = context;
        final MasterLocator AcMasterlocator = masterLocator;

        FakeMainThread.getInstance().post( new Runnable() {
            @Override
            public void run() {
                init(AcContext, AcMasterlocator);
            }
        });
    }

    public boolean isUseGps() {
        return isUseGps;
    }

    /**
     * Returns an offline fix only when the network is down and the useOffline preference is true,
     * else null. It first asks the offline seek for a user result from the current cell and Wi-Fi
     * lists; if that isn't correct and the strategy is Instant with a correct
     * offlineStartLocation, it asks for a result around that seed's latitude and longitude. Needs
     * init to have run, since sp and the providers are dereferenced.
     */
    private Location getOfflineLocation() {
        if (!LocationUtils.isNetworkConnected(context)) {
            LogUtils.d("network unconnected!");
            if(sp.getBoolean("useOffline", false)) {
                Location offlineUserLocation = null;
                if (OfflineProvider.getOfflineSeek() != null) {
                    offlineUserLocation = OfflineProvider.getOfflineSeek().getOfflineUserResult(context, radioInfoProvider.getCellInfos(), wifiInfoProvider.getWifiInfos());
                    LogUtils.d("LocationLoader.getOfflineLocation() getOfflineUserResult() != null & offlineUserLocation = " + offlineUserLocation);
                } else {
                    LogUtils.d("LocationLoader.getOfflineLocation() getOfflineSeek()=null ");
                }
                if(LocationUtils.locCorrect(offlineUserLocation)){
                    return offlineUserLocation;
                }else {
                    // The seed-based lookup is limited to Instant strategies; others get null
                    // here.
                    if (LocationUtils.locCorrect(offlineStartLocation) && this.adopter instanceof Instant) {
                        LogUtils.d("LocationLoader getOfflineLocation()  (LocationUtils.locCorrect(offlineStartLocation) && adopter instanceof Instant)=true  offlineStartLocation=" + offlineStartLocation);
                        Location result = null;
                        if (OfflineProvider.getOfflineSeek() != null) {
                            result = OfflineProvider.getOfflineSeek().getOfflineResult(context, radioInfoProvider.getCellInfos(), wifiInfoProvider.getWifiInfos(), offlineStartLocation.getLatitude(), offlineStartLocation.getLongitude());
                            LogUtils.d("LocationLoader getOfflineLocation() OfflineProvider.getOfflineSeek() != null & result = " + result);
                            LogUtils.d("LocationLoader getOfflineLocation() result.getString(\"from\")=" + (result == null || result.getExtras() == null ? null : result.getExtras().getString("from")));
                        } else {
                            LogUtils.d("LocationLoader getOfflineLocation() OfflineSeekProvider.getOfflineSeek()=null & result = " + result);
                            LogUtils.d("LocationLoader getOfflineLocation() result.getString(\"from\")=" + (result == null || result.getExtras() == null ? null : result.getExtras().getString("from")));
                        }
                        if (LocationUtils.locCorrect(result)) {
                            return result;
                        }
                    } else {
                        LogUtils.d("LocationLoader getOfflineLocation()  (LocationUtils.locCorrect(offlineStartLocation) && adopter instanceof Instant)=false");
                    }
                }
            }
        }

        return null;
    }

    /**
     * Three separate try blocks keep a failure in one from skipping the others. When the strategy
     * isn't a BaseLocationStrategy, the casts throw and are logged, leaving isUseGps true, the
     * preference unwritten and isGearsNeedBearingForce false.
     */
    private void build(Context context, LocationStrategy adopter){
        this.adopter = adopter;
        this.context = context;
        try {
            // Both handlers are created here rather than in init so they exist before any posted
            // start or stop work runs.
            loaderHandler = new LocationHandler(FakeMainThread.getInstance().getLooper());
            mainThreadHandler = new Handler(context.getMainLooper());

            if(adopter instanceof BaseLocationStrategy){
                isUseGps = ((BaseLocationStrategy) adopter).isNeedGps;
            }
        } catch (Throwable e) {
            LogUtils.log(e);
        }

        try {
            boolean isGearsResultNeedBearingAuto = ((BaseLocationStrategy) adopter).isGearsResultNeedBearingAuto;
            // Written to the shared config preferences, so the value comes from whichever loader
            // was built last.
            ConfigCenter.getConfigSharePreference(context).edit().putBoolean("gears_has_additional_info", isGearsResultNeedBearingAuto).apply();
        } catch (Throwable e) {
            LogUtils.log(e);
        }

        try{
            isGearsNeedBearingForce = ((BaseLocationStrategy) adopter).isGearsResultNeedBearingForce;
        }catch (Throwable e){
            LogUtils.log(e);
        }
    }

    /**
     * Posted by both constructors; it creates the providers that getOfflineLocation and the
     * start/stop code rely on.
     */
    public void init(Context context, MasterLocator masterLocator) {
        this.masterLocator = masterLocator;
        trackProvider = TrackProvider.getInstance();
        radioInfoProvider = new RadioInfoProvider(context);
        wifiInfoProvider = WifiInfoProvider.getSingleton(context);
        if(wifiInfoProvider != null) {
            mWifiScanInterval = wifiInfoProvider.getWifiScanIntervalTimeFromConfig();
        }

        sp = ConfigCenter.getConfigSharePreference(context);
    }

    /**
     * Tries to hand an early fix from FullSpeedLocator to onLocationGot before regular locating
     * answers. Preference order: its cached LocationInfo, then its GPS location built by the GPS
     * provider, then its raw location built by the net provider; with none of these and no fix
     * yet, it starts that locator. The work is submitted to LocateThreadPool, so onLocationGot
     * runs on a pool thread, not the caller's.
     */
    private void fullspeedLocate(final long startTime){
        final Location fastLocation;

        LogUtils.d("fslocator:fullspeedLocate.sEnableFastLocate="+LocationUtils.sEnableFastLocate);
        if(!LocationUtils.sEnableFastLocate){
            return;
        }

        // tryLock, not lock: a loader that finds another delivering skips the fast path instead of
        // waiting. The early return below unlocks explicitly; every other path reaches the unlock
        // at the end, since submit failures are caught.
        if(FullSpeedLocator.sLockFullSpeedDelivering.tryLock()) {
            if (!ProcessUtils.isMainProcess(context)) {
                FullSpeedLocator.sLockFullSpeedDelivering.unlock();
                return;
            }

            // Skipped once FullSpeedLocator reports it has delivered, so the fast path feeds a
            // result only before that.
            if (FullSpeedLocator.get() != null && !FullSpeedLocator.sDelivered) {
                if (FullSpeedLocator.getCachedLocation() != null) {
                    try {
                        LocateThreadPool.getInstance().submit(new Runnable() {
                            @Override
                            public void run() {
                                LocationInfo info = FullSpeedLocator.getCachedLocation();
                                if (info != null) {
                                    onLocationGot(info);
                                }
                            }
                        });
                    } catch (Throwable e) {
                        FullSpeedLocator.log(LOG_TAG + e.getMessage());
                    }
                } else if (FullSpeedLocator.getLocation() != null) {
                    try {
                        fastLocation = FullSpeedLocator.get().getGPSProvider().build(FullSpeedLocator.getLocation());
                        if (fastLocation != null) {
                            LocateThreadPool.getInstance().submit(new Runnable() {
                                @Override
                                public void run() {
                                    if (LocationUtils.isValidLatLon(fastLocation)) {
                                        // A copy is handed on, so later changes to the delivered
                                        // object (extras, time, heading) don't touch
                                        // FullSpeedLocator's location.
                                        Location result = new Location(fastLocation);
                                        onLocationGot(new LocationInfo(result, false, startTime, SystemClock.elapsedRealtime()));
                                    }
                                }
                            });
                        }
                    } catch (Throwable e) {
                        FullSpeedLocator.log(LOG_TAG + e.getMessage());
                    }
                } else if (FullSpeedLocator.getRawLocation() != null) {
                    try {
                        fastLocation = FullSpeedLocator.get().getNetProvider().build(FullSpeedLocator.getRawLocation());
                        if (fastLocation != null) {
                            LocateThreadPool.getInstance().submit(new Runnable() {
                                @Override
                                public void run() {
                                    if (LocationUtils.isValidLatLon(fastLocation)) {
                                        Location result = new Location(fastLocation);
                                        onLocationGot(new LocationInfo(result, false, startTime, SystemClock.elapsedRealtime()));
                                    }
                                }
                            });
                        }
                    } catch (Throwable e) {
                        FullSpeedLocator.log(LOG_TAG + e.getMessage());
                    }
                } else {
                    try {
                        if (!FullSpeedLocator.isLocated()) {
                            LocateThreadPool.getInstance().submit(new Runnable() {
                                @Override
                                public void run() {
                                    FullSpeedLocator.get().start(context, true);
                                }
                            });
                        }
                    } catch (Throwable e) {
                        FullSpeedLocator.log(LOG_TAG + e.getMessage());
                    }
                }
            }
            FullSpeedLocator.sLockFullSpeedDelivering.unlock();
        }
    }
    /**
     * Metrics and startLoadingTime are set before fullspeedLocate, so fast fixes carry this start
     * time; registration and scheduling are posted to FakeMainThread.
     */
    @Override
    protected void onStartLoading() {
        long startLoaderTime = System.currentTimeMillis();
        TimeMonitor timeMonitor = TimeMonitorContainer.getInstance().getTimeMonitor("locator_first_locate");
        timeMonitor.record(CategoryConstant.FirstLocate.sBusinessLocate.startTag(),String.valueOf(startLoaderTime));

        timeMonitor = TimeMonitorContainer.getInstance().getTimeMonitor("locate_startup_perf");
        timeMonitor.record("startloadertime", String.valueOf(startLoaderTime));
        startLoadingTime = SystemClock.elapsedRealtime();

        fullspeedLocate(startLoadingTime);

        FakeMainThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                TimeMonitor timeMonitor = TimeMonitorContainer.getInstance().getTimeMonitor("locator_first_locate");
                timeMonitor.record(new CategoryConstant.FirstLocate().startTag(),String.valueOf(System.currentTimeMillis()));
                if (OfflineProvider.getOfflineSeek() != null) {
                    offlineStartLocation = OfflineProvider.getOfflineSeek().getOfflineStartLocation();
                    LogUtils.d("LocationLoader onStartLoading() -> OfflineProvider.getOfflineSeek() != null");
                    LogUtils.d("LocationLoader onStartLoading() -> offlineStartLocation = " + String.valueOf(offlineStartLocation));
                } else {
                    LogUtils.d("LocationLoader onStartLoading（）时 offlineSeek为空");
                }
                LogUtils.d("Locate Strategy " + adopter.getClass().getSimpleName());

                // Instant strategies queue MSG_START_SCAN_WIFI; Newest strategies have their load
                // time refreshed at each start.
                if(adopter instanceof Instant){
                    loaderHandler.sendEmptyMessage(MSG_START_SCAN_WIFI);
                }else if(adopter instanceof  Newest){
                    ((Newest)(adopter)).updateLoadTime();
                }

                // Started once per started loader: a restart (startLoading again) doesn't count twice.
                if (isGearsNeedBearingForce && !headingForced) {
                    headingForced = true;
                    GearsHeadingForceAppender.getInstance().start();
                }

                // GPS gaps are set before the listener is added, so they apply from the first
                // callback.
                masterLocator.setGpsInfo(adopter.getGpsTimeGap(), adopter.getGpsDistanceGap());
                LogUtils.d("gpsTimeGap = " + adopter.getGpsTimeGap() + " gpsDistanceGap = " + adopter.getGpsDistanceGap());
                masterLocator.addListener(LocationLoader.this, false, isUseGps);

                // The hasMessages guard keeps a restart from stacking a second timeout; Timer
                // strategies get none, since interval delivery takes its place.
                if (!loaderHandler.hasMessages(MSG_SECOND_WAITING_TIMEOUT)) {
                    if (!(adopter instanceof Timer)) {
                        LogUtils.d("LocationLoader startLoading and send Message " + loaderHandler.toString());
                        LogUtils.d("adopter LocationTimeout :" + adopter.getLocationTimeout());
                        loaderHandler.sendEmptyMessageDelayed(MSG_SECOND_WAITING_TIMEOUT, adopter.getLocationTimeout());
                    }
                }

                // The first interval delivery is immediate; handleMessage then reschedules it
                // every getDeliverInterval.
                if (adopter instanceof Timer) {
                    if (!loaderHandler.hasMessages(MSG_INTERVAL_DELIVER)) {
                        loaderHandler.sendEmptyMessage(MSG_INTERVAL_DELIVER);
                    }
                }

                // A wait of 0 disables the first-GPS-fix timer; onLocationGot then never holds
                // back a fix.
                long gpsFixFirstWait = adopter.getGpsFixFirstWait();
                if (!loaderHandler.hasMessages(MSG_GPS_FIX_FIRST_TIME) && gpsFixFirstWait != 0) {
                    LogUtils.d("LocationLoader gps fix first time: " + gpsFixFirstWait);
                    loaderHandler.sendEmptyMessageDelayed(MSG_GPS_FIX_FIRST_TIME, gpsFixFirstWait);
                }

            }
        });
    }

    /**
     * The posted cleanup runs later, but mDispatchWorker and startLoadingTime are cleared at once,
     * so results after this point go to the main thread.
     */
    @Override
    protected void onStopLoading() {
        FakeMainThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // For an Instant strategy while the screen lock flag is set, nothing is torn down:
                // the listener stays registered and queued messages remain.
                if(LocationUtils.getLocateScreenLock() && LocationLoader.this.adopter instanceof Instant){
                    return;
                }
                LogUtils.d("onStopLoading");
                if(OfflineProvider.getOfflineSeek() != null){
                    // Saves the last seed so a later loader's onStartLoading can load it from the
                    // offline seek.
                    OfflineProvider.getOfflineSeek().updateOfflineStartLocation(offlineStartLocation);
                    LogUtils.d("LocationLoader onStopLoading()时：OfflineSeekProvider.getOfflineSeek()！=null & offlineStartLocation=" + String.valueOf(offlineStartLocation));
                }else{
                    LogUtils.d("LocationLoader onStopLoading()时：OfflineSeekProvider.getOfflineSeek()=null ");
                }
                masterLocator.removeListener(LocationLoader.this);
                loaderHandler.removeMessages(MSG_SECOND_WAITING_TIMEOUT);
                if (adopter instanceof Instant) {
                    loaderHandler.removeMessages(MSG_START_SCAN_WIFI);
                }
                if (adopter instanceof Timer) {
                    // Timer strategies drop their cache so a restart doesn't deliver a stale fix
                    // at its first interval.
                    cachedLocation = null;
                    loaderHandler.removeMessages(MSG_INTERVAL_DELIVER);
                }
                if (adopter.getGpsFixFirstWait() != 0) {
                    loaderHandler.removeMessages(MSG_GPS_FIX_FIRST_TIME);
                }

                if(isGearsNeedBearingForce && headingForced){
                    headingForced = false;
                    GearsHeadingForceAppender.getInstance().stop();
                }
            }
        });
        mDispatchWorker = null;
        startLoadingTime = 0;
    }

    /**
     * Return value: true when the strategy rejects the fix or when delivery is held for a GPS fix;
     * otherwise true only for Instant strategies.
     */
    @Override
    public boolean onLocationGot(LocationInfo locationInfo) {
        LogUtils.d("LocationLoader onLocationGot");
        if (locationInfo == null || locationInfo.location == null) {
            LogUtils.d("LocationLoader location is null and ts :" + SystemClock.elapsedRealtime());
        }else {
            LogUtils.d("LocationLoader  locationInfo from = " + (locationInfo.location.getExtras() == null ? null : locationInfo.location.getExtras().get("from")));
        }

        if (!adopter.adopt(locationInfo)) {
            return true;
        }

        // Timer: only the first accepted fix is sent at once, then the interval restarts so the
        // next periodic delivery is a full interval later; e.g. with an interval of 10 000 ms and
        // a first fix at 3 s, the next delivery is at 13 s. Later fixes only update the cache.
        if (adopter instanceof Timer) {
            if (deliverLocation == null) {
                LogUtils.d("no wait first time accurate success");
                sendOutResult(locationInfo.location);
                restartIntervalDeliver();
            }
            cachedLocation = locationInfo.location;
        } else {
            // Other strategies cache only valid fixes not from the "mars" provider, then deliver
            // if a result was already delivered, the wait has elapsed, or the provider is "mars".
            // E.g. wait 5000 ms, start at 1000 and a fix at 3000: 2000 < 5000, so the fix is only
            // cached and MSG_GPS_FIX_FIRST_TIME sends it later.
            long gpsFixFirstWait = adopter.getGpsFixFirstWait();
            if (!LocationUtils.isValidLatLon(locationInfo.location)) {
                LogUtils.d("LocationLoader onLocationGot not valid");
            } else if ("mars".equals(locationInfo.location.getProvider())) {
                LogUtils.d("LocationLoader onLocationGot from mars");
            } else {
                LogUtils.d("LocationLoader onLocationGot update cache");
                cachedLocation = locationInfo.location;
            }
            if (deliverLocation != null || SystemClock.elapsedRealtime() - startLoadingTime >= gpsFixFirstWait || "mars".equals(locationInfo.location.getProvider())) {
                LogUtils.d("no wait");
                // Invalid fixes are never sent from here; the timeout message still covers that
                // case.
                if (LocationUtils.isValidLatLon(locationInfo.location)) {
                    LogUtils.d("LocationLoader no wait");
                    sendOutResult(locationInfo.location);
                }
            } else {
                LogUtils.d("wait for first gps fix");
                return true;
            }
        }

        return adopter instanceof Instant;
    }

    /**
     * Handles the fallback messages on the FakeMainThread looper; every branch reads
     * cachedLocation, which onLocationGot and sendOutResult also write.
     */
    private class LocationHandler extends Handler {
        public LocationHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Prefers an offline fix, else the cache marked "from"="cache" with its time set
                // to now, which changes the cached object itself before a copy is sent. With
                // neither, sendOutResult(null) takes its failure-report path.
                case MSG_SECOND_WAITING_TIMEOUT:
                    LogUtils.d("second_waiting_timeout");
                    Location l = getOfflineLocation();
                    LogUtils.d("LocationLoader  -- handleMessage -- getOfflineLocation=" + l);
                    if(l == null){
                        if (cachedLocation != null) {
                            Bundle extras = cachedLocation.getExtras();
                            if(extras == null) {
                                extras = new Bundle();
                                cachedLocation.setExtras(extras);
                            }
                            extras.putString("from", "cache");
                            cachedLocation.setTime(System.currentTimeMillis());
                            l = cachedLocation;
                        }
                        LogUtils.d("LocationLoader  -- handleMessage -- cachedLocation=" + String.valueOf(cachedLocation));
                        LogUtils.d("LocationLoader  -- handleMessage -- l="+l);
                    }
                    sendOutResult(l == null ? null : new Location(l));
                    break;
                // Sends an offline fix or a copy of the cache, if any, then always reschedules
                // itself; only removeMessages in onStopLoading or restartIntervalDeliver breaks
                // the cycle.
                case MSG_INTERVAL_DELIVER:
                    LogUtils.d("MSG_INTERVAL_DELIVER");
                    Location location = getOfflineLocation();
                    if (location == null) {
                        location = cachedLocation;
                    }
                    if (location != null) {
                        location = new Location(location);
                        sendOutResult(location);
                    }
                    sendEmptyMessageDelayed(MSG_INTERVAL_DELIVER, adopter.getDeliverInterval());
                    break;
                // Ends the first-GPS-fix wait by sending whatever fix was cached meanwhile; with
                // none, nothing is sent and later fixes pass because the wait has elapsed.
                case MSG_GPS_FIX_FIRST_TIME:
                    LogUtils.d("MSG_GPS_FIX_FIRST_TIME");
                    if (cachedLocation != null) {
                        sendOutResult(cachedLocation);
                    }
                    break;
            }
        }
    }

    /**
     * Returns 0 when forced heading is off; otherwise the appender's current heading.
     */
    public float getCurrentHeading(){
        if(!isGearsNeedBearingForce){
            return 0;
        }
        return GearsHeadingForceAppender.getInstance().getCurrentHeading();
    }

    /**
     * Every delivery passes through here. Null results log an environment fingerprint and, when
     * the interval check allows, send a failure report; correct results update the cache and
     * offline seed and count as a success. The heading is appended, metrics recorded, and a
     * runnable posted that calls deliverResult. Last, deliverLocation is set and, for Instant
     * non-Timer strategies, the timeout is queued again.
     */
    private void sendOutResult(Location location) {
        LogUtils.d("LocationLoader  enter sendOutResult ");
        if (location == null) {
            //print EnvFingerprint
            try {
                Alog.w("userEnvFingerprint", LocationUtils.getKeyInfoFingerprint() + SnifferErrorProvider.getStoreError());
                //上报
                if (SnifferErrorProvider.isTimeIntervalOk()) {
                    String isSrStr = ",sr=";
                    if (adopter instanceof Instant) {
                        isSrStr += "false";
                    } else {
                        isSrStr += "true";
                    }
                    // The description holds the strategy's string form and an sr flag: false for
                    // Instant strategies, true otherwise.
                    SnifferErrorProvider.appendError("description{" + adopter + isSrStr + "}");

                    boolean isMainProcess = true;
                    if (context != null) {
                        try {
                            isMainProcess = ProcessInfoProvider.getInstance(context).isInMainProcess();
                        } catch (Throwable t) {
                        }
                    }

                    String snifferKey = "mt_locate_sdk";
                    // Reports from a process other than the main one go under a separate key.
                    if (!isMainProcess) {
                        snifferKey = "sub_locate_sdk";
                    }
                    SnifferReporter.getInstance().reportError(snifferKey, "locate_deliver", SnifferErrorProvider.getFailedWeight(), getSnifferConfigStr(),
                            "fingerprint:" + LocationUtils.getKeyInfoFingerprint(context) + " error:" + SnifferErrorProvider.getStoreError() + " sdkver:" + LocateSdkVersionProvider.getInstance().getFullSDKVersion());

                    // Recording the time and clearing the stored errors make the next failure
                    // report wait for the interval and start with fresh errors.
                    SnifferErrorProvider.recordTime();
                    SnifferErrorProvider.clear();
                }
            } catch (Throwable t) {
                LogUtils.log(t);
            }
            LogUtils.d("LocationLoader deliverResult location is null");
        } else if (!LocationUtils.locCorrect(location) ||
                "mars".equalsIgnoreCase(location.getProvider()) ||
                adopter instanceof Timer) {
            // incorrect, mars-provided or timer results are not cached here
        } else {
            cachedLocation = location;
            if(LocationUtils.locCorrect(location)){
                offlineStartLocation = location;
            }
        }

        // Runs for every correct location, including Timer and "mars" fixes the branch above
        // didn't cache, so those still seed offline lookup and count as a success.
        if (LocationUtils.locCorrect(location)) {
            offlineStartLocation = location;
            boolean isMainProcess = true;
            if (context != null) {
                try {
                    isMainProcess = ProcessInfoProvider.getInstance(context).isInMainProcess();
                } catch (Throwable t) {
                }
            }

            String type = "mt_locate_sdk";
            if (!isMainProcess) {
                type = "sub_locate_sdk";
            }

            try {
                SnifferReporter.getInstance().report(type, "locate_deliver", "success");
            } catch (Throwable e) {
                LogUtils.log(e);
            }
        }

        try{
            // Done before the runnable is built, so the heading is on the same object
            // deliverResult later receives.
            if(isGearsNeedBearingForce){
                GearsHeadingForceAppender.getInstance().appendHeadingInfo(location);
            }
        }catch (Throwable e){
            LogUtils.log(e);
        }

        TimeMonitor timeMonitor;
        final Location finalLocation = location;
        long startRunableTime = System.currentTimeMillis();
        timeMonitor = TimeMonitorContainer.getInstance().getTimeMonitor("locator_first_locate");
        timeMonitor.record(new CategoryConstant.FirstLocate().costTag(), String.valueOf(startRunableTime));


        timeMonitor = TimeMonitorContainer.getInstance().getTimeMonitor("locate_startup_perf");
        timeMonitor.record("posttasktime",String.valueOf(startRunableTime));

        // Runs on the dispatch looper or main thread: closes the first-locate metrics, delivers,
        // stops FullSpeedLocator with a success flag, posts the UUID metric to FakeMainThread,
        // then lets checkCurrentLoadState stop non-Instant loaders.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                TimeMonitor timeMonitor;
                timeMonitor = TimeMonitorContainer.getInstance().getTimeMonitor("locator_first_locate");
                timeMonitor.end(CategoryConstant.FirstLocate.sBusinessLocate,true);

                timeMonitor = TimeMonitorContainer.getInstance().getTimeMonitor("locator_first_locate");
                timeMonitor.record(CategoryConstant.FirstLocate.sBusinessInit.startTag(),
                        finalLocation != null?"ok":"fail");

                long deliverStartTime = System.currentTimeMillis();
                try {

                    deliverResult(finalLocation);

                } catch (Throwable e) {
                    LogUtils.log(getClass(), e);
                }

                try {
                    if (FullSpeedLocator.get() != null) {
                        FullSpeedLocator.get().stop(finalLocation != null, deliverStartTime);
                    }
                } catch (Throwable e) {
                    LogUtils.log(e);
                }

                FakeMainThread.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        GetUUID.getInstance().getUUID(ContextProvider.getContext(), new UUIDListener() {
                            @Override
                            public void notify(Context context, String uuid) {
                                try {
                                    if (!TextUtils.isEmpty(uuid)) {
                                        TimeMonitor timeMonitor = TimeMonitorContainer.getInstance().getTimeMonitor("locator_first_locate");
                                        timeMonitor.record(CategoryConstant.FirstLocate.sBusinessLoaderInit.startTag(), uuid);
                                    }
                                    TimeMonitorContainer.getInstance().print("locator_first_locate");
                                }catch (Throwable e){
                                    LogUtils.log(e);
                                }
                            }
                        });
                    }
                });
                checkCurrentLoadState();
            }
        };
        // Falls back to the main thread when the dispatch looper's thread is dead, post returns
        // false, or the check throws.
        if(mDispatchWorker != null){
            try{
                if(!mDispatchWorker.getLooper().getThread().isAlive() || !mDispatchWorker.post(runnable)){
                    mainThreadHandler.post(runnable);
                }
            }catch (Exception e){
                mainThreadHandler.post(runnable);
            }
        }else{
            mainThreadHandler.post(runnable);
        }
        // Set even for null, so a failed delivery does not end the first-GPS-fix wait.
        deliverLocation = location;
        // Each delivery queues the next timeout; e.g. with a 15 000 ms timeout, an Instant loader
        // with no new fixes gets a cached or offline result every 15 s.
        if (adopter instanceof Instant && !(adopter instanceof Timer)) {
            loaderHandler.removeMessages(MSG_SECOND_WAITING_TIMEOUT);
            if (!loaderHandler.hasMessages(MSG_SECOND_WAITING_TIMEOUT)) {
                loaderHandler.sendEmptyMessageDelayed(MSG_SECOND_WAITING_TIMEOUT, adopter.getLocationTimeout());
            }
        }

    }

    /**
     * Any strategy that isn't an Instant is stopped after a delivery; stopLoading is posted to the
     * main thread, where Loader state calls are made.
     */
    private void checkCurrentLoadState() {
        try {
            if (!(adopter instanceof Instant)) {
                LogUtils.d("Enter onStop");
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        stopLoading();
                    }
                });
            }
        } catch (Throwable e) {
            LogUtils.log(e);
        }
    }

    /**
     * Moves the next interval delivery a full interval ahead instead of keeping the already queued
     * one.
     */
    private void restartIntervalDeliver() {
        if (loaderHandler != null) {
            if (loaderHandler.hasMessages(MSG_INTERVAL_DELIVER)) {
                loaderHandler.removeMessages(MSG_INTERVAL_DELIVER);
            }
            loaderHandler.sendEmptyMessageDelayed(MSG_INTERVAL_DELIVER, adopter.getDeliverInterval());
        }
    }

    /**
     * Empty unless the strategy is a BaseLocationStrategy; otherwise the timeout and cache
     * validity go into the failure report.
     */
    private String getSnifferConfigStr() {
        String configStr = "";
        if (adopter != null && adopter instanceof BaseLocationStrategy) {
            if (adopter instanceof BaseLocationStrategy) {
                configStr = "locate timeout:" + adopter.getLocationTimeout() + "cache valid:" + ((BaseLocationStrategy) adopter).getCacheValid();
            }
        }
        return configStr;
    }

    /**
     * Set only by the looper constructor and cleared by onStopLoading.
     */
    private Handler mDispatchWorker;
    /**
     * Results that arrive after the loader has stopped are dropped. Otherwise the registered
     * listener receives the result through super, and non-null results are added as track points.
     */
    @Override
    public void deliverResult(final Location data) {

        if(!isStarted()){
            return;
        }

        try {
            super.deliverResult(data);
            uploadTracks(data);
        } catch (Throwable e) {
            LogUtils.log(getClass(), e);
        }
    }

    /**
     * A copy is added on the pool thread, so the track point isn't changed by later edits to the
     * delivered object; null results are skipped.
     */
    private void uploadTracks(final Location location) {
        if (location == null) {
            LogUtils.d("track point is null return");
            return;
        }
        try {
            if (trackProvider != null) {
                LocateThreadPool.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        trackProvider.addTrackPoint(new Location(location), 2);
                    }
                });
            }
        } catch (Throwable e) {
            LogUtils.log(e);
        }
    }
}
