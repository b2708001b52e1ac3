package com.meituan.android.common.locate.megrez.library.gps;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Looper;

import com.meituan.android.common.locate.megrez.library.utils.MegrezLogUtils;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when the GPS signal becomes usable or is lost, and hands on each GPS fix.
 * One detector serves the process: the new one on Android 7 and later, the legacy one before.
 */
public abstract class AbsGpsDetector {
    private static AbsGpsDetector sInstance;
    private static Context sContext;
    private final CopyOnWriteArrayList<GpsSignalListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean gpsSignalGot = false;

    public interface GpsSignalListener {
        void onGpsSignalGot();

        void onGpsSignalLost();

        void onNewGpsLocation(Location location);
    }

    public static synchronized AbsGpsDetector getInstance(Context context) {
        if (sInstance == null || sContext != context.getApplicationContext()) {
            sContext = context.getApplicationContext();
            sInstance = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? new NewGpsDetector(context, Looper.getMainLooper())
                    : new LegacyGpsDetector(context, Looper.getMainLooper());
        }
        return sInstance;
    }

    protected abstract String getTags();

    public void addListener(GpsSignalListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(GpsSignalListener listener) {
        listeners.remove(listener);
    }

    public boolean isGpsSignalGot() {
        return gpsSignalGot;
    }

    protected void notifyGpsSignalGot() {
        MegrezLogUtils.d(getTags() + "gps signal got");
        gpsSignalGot = true;
        for (GpsSignalListener listener : listeners) {
            listener.onGpsSignalGot();
        }
    }

    protected void notifyGpsSignalLost() {
        MegrezLogUtils.d(getTags() + "gps signal lost");
        gpsSignalGot = false;
        for (GpsSignalListener listener : listeners) {
            listener.onGpsSignalLost();
        }
    }

    protected void notifyNewGPSLocationGot(Location location) {
        for (GpsSignalListener listener : listeners) {
            listener.onNewGpsLocation(location);
        }
    }
}
