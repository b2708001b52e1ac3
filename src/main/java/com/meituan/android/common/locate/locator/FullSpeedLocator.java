package com.meituan.android.common.locate.locator;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.meituan.android.common.locate.LocationInfo;
import com.meituan.android.common.locate.MasterLocator;
import com.meituan.android.common.locate.util.LogUtils;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Fast start (when LocationUtils.sEnableFastLocate is on): right after the master locator is made
 * it locates with GPS and network at full speed, so that the first loader finds a fix waiting.
 * It stops after the first delivery.
 */
public class FullSpeedLocator implements LocationInfo.LocationInfoListener {
    public static final ReentrantLock sLockFullSpeedDelivering = new ReentrantLock();
    public static volatile boolean sDelivered;
    private static volatile FullSpeedLocator sInstance;
    private final MasterLocator masterLocator;
    private volatile LocationInfo cachedInfo;
    private volatile Location gpsLocation;
    private volatile Location rawLocation;
    private volatile boolean located;
    private volatile boolean started;

    private FullSpeedLocator(MasterLocator masterLocator) {
        this.masterLocator = masterLocator;
    }

    public static synchronized void init(MasterLocator masterLocator) {
        if (sInstance == null) {
            sInstance = new FullSpeedLocator(masterLocator);
            sInstance.start(null, true);
        }
    }

    public static FullSpeedLocator get() {
        return sInstance;
    }

    public static LocationInfo getCachedLocation() {
        FullSpeedLocator locator = sInstance;
        return locator == null ? null : locator.cachedInfo;
    }

    public static Location getLocation() {
        FullSpeedLocator locator = sInstance;
        return locator == null ? null : locator.gpsLocation;
    }

    public static Location getRawLocation() {
        FullSpeedLocator locator = sInstance;
        return locator == null ? null : locator.rawLocation;
    }

    public static boolean isLocated() {
        FullSpeedLocator locator = sInstance;
        return locator != null && locator.located;
    }

    public static void log(String msg) {
        LogUtils.d("fslocator:" + msg);
    }

    public Provider getGPSProvider() {
        return new Provider("fast_gps");
    }

    public Provider getNetProvider() {
        return new Provider("fast_net");
    }

    public synchronized void start(Context context, boolean useGps) {
        if (!started && !sDelivered) {
            started = true;
            masterLocator.addListener(this, false, useGps);
        }
    }

    /** Ends fast start once a loader delivered; delivered tells whether that delivery had a fix. */
    public synchronized void stop(boolean delivered, long deliverTime) {
        sDelivered |= delivered;
        if (started && sDelivered) {
            started = false;
            masterLocator.removeListener(this);
            log("stopped after delivery at " + deliverTime);
        }
    }

    @Override
    public boolean onLocationGot(LocationInfo info) {
        if (info == null || info.location == null) {
            return false;
        }
        located = true;
        if (info.isCachedLocation) {
            cachedInfo = info;
        } else if (LocationManager.GPS_PROVIDER.equals(info.location.getProvider())) {
            gpsLocation = info.location;
        } else {
            rawLocation = info.location;
        }
        return true;
    }

    /** Makes a loader's copy of a fix, marked with where fast start took it from. */
    public static class Provider {
        private final String from;

        Provider(String from) {
            this.from = from;
        }

        public Location build(Location raw) {
            Location location = new Location(raw);
            Bundle extras = raw.getExtras() != null ? new Bundle(raw.getExtras()) : new Bundle();
            extras.putString("from", from);
            location.setExtras(extras);
            return location;
        }
    }
}
