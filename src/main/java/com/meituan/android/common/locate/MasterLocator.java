package com.meituan.android.common.locate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import com.meituan.android.common.locate.locator.FullSpeedLocator;
import com.meituan.android.common.locate.locator.GearsLocator;
import com.meituan.android.common.locate.provider.CacheLocationInfoProvider;
import com.meituan.android.common.locate.provider.WifiInfoProvider;
import com.meituan.android.common.locate.remote.RetrofitNetworkRequester;
import com.meituan.android.common.locate.util.FakeMainThread;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;

import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;

/**
 * Fans the fixes of GPS (the system LocationManager) and of the network locator in to its
 * listeners, the loaders. While a listener is there, the network fix is refreshed on the Wi-Fi
 * scan interval, and GPS runs when a listener wants it. The latest good fix is kept and given to
 * a new listener at once, marked as cached. Runs on the FakeMainThread.
 */
public class MasterLocator implements LocationListener {
    private final LocationManager locationManager;
    private final GearsLocator gearsLocator;
    private final Handler handler = new Handler(FakeMainThread.getInstance().getLooper());
    private final CopyOnWriteArrayList<Entry> entries = new CopyOnWriteArrayList<>();
    private final long refreshInterval;
    private long gpsTimeGap = 1000;
    private float gpsDistanceGap = 0;
    private boolean gpsRequested;
    private volatile Location lastLocation;
    private long startTime;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            gearsLocator.startLocate(true, false, true);
            handler.postDelayed(this, refreshInterval);
        }
    };

    MasterLocator(Context context, OkHttpClient httpClient, RetrofitNetworkRequester api, String authKey, int requestCityId) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        gearsLocator = new GearsLocator(context, this, httpClient, api, authKey, requestCityId);
        refreshInterval = WifiInfoProvider.getSingleton(context).getWifiScanIntervalTimeFromConfig();
        if (LocationUtils.sEnableFastLocate) {
            FullSpeedLocator.init(this);
        }
    }

    private static class Entry {
        final LocationInfo.LocationInfoListener listener;
        final boolean useGps;

        Entry(LocationInfo.LocationInfoListener listener, boolean useGps) {
            this.listener = listener;
            this.useGps = useGps;
        }
    }

    /** The interval (ms) and distance (m) between GPS fixes, for GPS requests made from now on. */
    public void setGpsInfo(long timeGap, float distanceGap) {
        gpsTimeGap = timeGap;
        gpsDistanceGap = distanceGap;
    }

    /**
     * @param cacheOnly the network locator answers from its cache only
     * @param useGps    the listener wants GPS fixes too
     */
    public void addListener(LocationInfo.LocationInfoListener listener, boolean cacheOnly, boolean useGps) {
        if (listener == null) {
            return;
        }
        removeEntry(listener);
        entries.add(new Entry(listener, useGps));
        startTime = SystemClock.elapsedRealtime();
        Location last = lastLocation;
        if (last != null) {
            listener.onLocationGot(new LocationInfo(copy(last), true, startTime, SystemClock.elapsedRealtime()));
        }
        updateGps();
        gearsLocator.startLocate(false, cacheOnly, false);
        if (!cacheOnly) {
            handler.removeCallbacks(refresh);
            handler.postDelayed(refresh, refreshInterval);
        }
    }

    public void removeListener(LocationInfo.LocationInfoListener listener) {
        removeEntry(listener);
        updateGps();
        if (entries.isEmpty()) {
            handler.removeCallbacks(refresh);
        }
    }

    private void removeEntry(LocationInfo.LocationInfoListener listener) {
        for (Entry entry : entries) {
            if (entry.listener == listener) {
                entries.remove(entry);
            }
        }
    }

    @SuppressLint("MissingPermission")
    private void updateGps() {
        boolean needGps = false;
        for (Entry entry : entries) {
            needGps |= entry.useGps;
        }
        try {
            if (needGps && !gpsRequested) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, gpsTimeGap, gpsDistanceGap, this, handler.getLooper());
                gpsRequested = true;
            } else if (!needGps && gpsRequested) {
                locationManager.removeUpdates(this);
                gpsRequested = false;
            }
        } catch (Throwable e) {
            LogUtils.d("MasterLocator gps request failed: " + e.getMessage());
        }
    }

    /** A fix from the network locator (an MtLocation; a failed one has a non-zero status). */
    public void onGearsLocation(Location location) {
        if (location != null) {
            dispatch(location);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        Location gps = new Location(location);
        Bundle extras = location.getExtras() != null ? new Bundle(location.getExtras()) : new Bundle();
        extras.putString("from", "gps");
        gps.setExtras(extras);
        CacheLocationInfoProvider.setGpsCachedLocation(gps);
        dispatch(gps);
    }

    private void dispatch(Location location) {
        if (LocationUtils.locCorrect(location)) {
            lastLocation = location;
            LocationUtils.addTrack(location);
        }
        for (Entry entry : entries) {
            try {
                entry.listener.onLocationGot(new LocationInfo(copy(location), false, startTime, SystemClock.elapsedRealtime()));
            } catch (Throwable e) {
                LogUtils.log(getClass(), e);
            }
        }
    }

    private static Location copy(Location location) {
        return location instanceof MtLocation ? new MtLocation(location, ((MtLocation) location).getStatusCode()) : new Location(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
