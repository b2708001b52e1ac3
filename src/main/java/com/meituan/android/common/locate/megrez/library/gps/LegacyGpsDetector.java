/*
 * Decides whether GPS is usable from passive GPS fixes and legacy GpsStatus satellite events, and
 * reports changes as signal got or lost through the AbsGpsDetector notify methods. The location
 * listener stores each GPS fix, its arrival time in PassiveGpsGapEstimator and its accuracy in
 * AccuracyCache. The status listener reads that shared state on each satellite event, together
 * with fresh satellite counts. GPS counts as usable when at least four satellites are used in the
 * fix, at least four have SNR above 25, fixes are not overdue and accuracy is not persistently
 * poor. The constructor registers both listeners.
 */
package com.meituan.android.common.locate.megrez.library.gps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.meituan.android.common.locate.megrez.library.utils.MegrezLogUtils;
import com.meituan.android.common.locate.megrez.library.utils.Utils;

import java.util.Iterator;
import java.util.LinkedList;

public class LegacyGpsDetector extends AbsGpsDetector {
    private static final String TAG = "LegacyGpsDetector ";
    // common variables
    private Looper looper;
    // gps detect variable
    private Location mLastGpsLocation;
    /**
     * Elapsed-realtime of the last GPS fix; 0 means none since construction or the last reset,
     * which makes the status listener treat GPS as alive.
     */
    private long mLastReceiveGpsLocationTime = 0;
    private PassiveGpsGapEstimator mPassiveGPSGapTimeEstimater = new PassiveGpsGapEstimator();
    private AccuracyCache mGpsLocCache = new AccuracyCache();
    private LocationManager mLocationManager;
    private LocationListener mPassiveGPSListener = new LocationListener() {
        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onLocationChanged(Location location) {
            // only real gps fixes delivered through the passive provider are used
            if (location == null) return;
            // Fixes from other providers are dropped before any shared state is touched.
            if (!LocationManager.GPS_PROVIDER.equals(location.getProvider())) return;
            mLastGpsLocation = location;
            mLastReceiveGpsLocationTime = SystemClock.elapsedRealtime();
            // The validity check only chooses the log message; the fix is recorded either way.
            if (Utils.isValidInertStartLocation(location)) {
                MegrezLogUtils.d("LegacyGpsDetector record valid start location");
            } else {
                MegrezLogUtils.d("LegacyGpsDetector not a valid location,not record");
            }
            // Arrival times feed the gap estimator, which sets how long the status listener waits
            // before calling GPS stale.
            mPassiveGPSGapTimeEstimater.addTimestamp(SystemClock.elapsedRealtime());
            // Only fixes with an accuracy enter the cache; it now includes this fix, which the
            // poor-accuracy test relies on.
            mGpsLocCache.addAccuracy(location);
            notifyNewGPSLocationGot(location);
            if (MegrezLogUtils.isLogEnable()) {
                MegrezLogUtils.d("LegacyGpsDetector onLocationChanged got passiveGPS");
                MegrezLogUtils.d("LegacyGpsDetector onLocationChanged " + "lat:" + location.getLatitude() + "lng:" + location.getLongitude() + "bearing:" + (location.hasBearing() ? location.getBearing() : 0) + "accuracy:" + (location.hasAccuracy() ? location.getAccuracy() : 0));

            }

        }

    };
    private GpsStatus.Listener mGpsStatusListener = new GpsStatus.Listener() {
        private boolean gpsWasEnabled = false;
        // Result of the previous satellite evaluation; got and lost fire only when the new result
        // differs from it.
        private boolean isLastTimeUseGps = false;
        // Starts true, so the first usable evaluation reports signal got; it flips only together
        // with a got or lost notification.
        private boolean isGpsInLosingStatus = true;
        private int goodSnrCount = 0;
        private int usedInFixCount = 0;
        private int satelliteCount = 0;

        @Override
        public void onGpsStatusChanged(int event) {
            try {
                switch (event) {
                    case GpsStatus.GPS_EVENT_STARTED:
                        MegrezLogUtils.d("LegacyGpsDetector " + " gps event started");
                        break;
                    case GpsStatus.GPS_EVENT_STOPPED:
                        MegrezLogUtils.d("LegacyGpsDetector " + " gps event stopped");
                        // If isProviderEnabled throws, the provider is treated as off and the
                        // state is reset.
                        boolean isGpIsOpen = false;
                        try {
                            isGpIsOpen = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                        } catch (Exception erer) {
                        }

                        if (!isGpIsOpen) {
                            // Clears fix time, last fix, gap samples and accuracies, so stale data
                            // cannot mark GPS alive once it comes back.
                            resetState();
                            // Lost is reported only if got was reported earlier, so notifications
                            // stay paired.
                            if (!isGpsInLosingStatus) {
                                notifyGpsSignalLost();
                                isGpsInLosingStatus = true;
                            }
                            isLastTimeUseGps = false;
                            usedInFixCount = 0;
                            goodSnrCount = 0;
                            satelliteCount = 0;
                            MegrezLogUtils.d("LegacyGpsDetector " + " gps switch closed");

                        }
                        break;
                    case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                        collectSatellites();
                        // Both counts come from the collectSatellites call just above; each needs
                        // at least four satellites.
                        boolean isUsedInFixEnough = usedInFixCount >= 4;
                        boolean isSnrPureEnough = goodSnrCount >= 4;
                        // Poor accuracy means the last fix is above 35 m and no cached accuracy is
                        // smaller, so every recent fix was at least that bad; e.g. cache 40, 50,
                        // 38 with last fix 38 makes this false, while cache 20, 40 with last fix
                        // 40 keeps it true.
                        boolean isNoEvilAccuracy = !(mLastGpsLocation != null && mLastGpsLocation.hasAccuracy() && mLastGpsLocation.getAccuracy() > 35f && mGpsLocCache.isBestAccuracy(mLastGpsLocation.getAccuracy()));
                        boolean isGpsAlive = false;
                        // Alive while time since the last fix is under twice the typical gap: 1000
                        // ms until three samples exist (a 2000 ms window), then the measured
                        // average; with no fix yet, satellite counts alone decide.
                        if (mLastReceiveGpsLocationTime != 0) {
                            long myAvg = 1000;
                            if (mPassiveGPSGapTimeEstimater.hasEnoughSamples()) {
                                myAvg = mPassiveGPSGapTimeEstimater.averageInterval();
                            }
                            isGpsAlive = SystemClock.elapsedRealtime() - mLastReceiveGpsLocationTime < myAvg * 2;
                        } else {
                            isGpsAlive = true;
                        }
                        boolean isNowUseGps = isUsedInFixEnough && isSnrPureEnough && isGpsAlive && isNoEvilAccuracy;
                        MegrezLogUtils.isLogEnable();

                        // Got fires only on an unusable-to-usable change while losing, lost only
                        // on the reverse, so notifications follow changes rather than every event
                        // and always alternate.
                        if (isGpsInLosingStatus && !isLastTimeUseGps && isNowUseGps) {
                            notifyGpsSignalGot();
                            isGpsInLosingStatus = false;
                        } else if (!isGpsInLosingStatus && isLastTimeUseGps && !isNowUseGps) {
                            notifyGpsSignalLost();
                            isGpsInLosingStatus = true;
                        }
                        isLastTimeUseGps = isNowUseGps;
                        MegrezLogUtils.d("LegacyGpsDetector after sync,isNowUseGPS:" + isNowUseGps + " isLastTime:" + isLastTimeUseGps);
                        break;
                }
            } catch (Throwable e) {
                MegrezLogUtils.log(e);
            }
        }

        // Resets the shared fix state; called on GPS_EVENT_STOPPED when the GPS provider is off.
        public void resetState() {
            mLastReceiveGpsLocationTime = 0;
            mLastGpsLocation = null;
            mPassiveGPSGapTimeEstimater.clearTimestamps();
            mGpsLocCache.clearAccuracies();
        }

        @SuppressLint("MissingPermission")
        private void collectSatellites() {
            try {
                // Each call reads a fresh GpsStatus snapshot; the counts are copied to the fields
                // only after the scan.
                GpsStatus status = mLocationManager.getGpsStatus(null);
                if (status == null) return;
                Iterator<GpsSatellite> satis = status.getSatellites().iterator();
                if (satis == null) return;
                int gpsSatelliteCount = 0;
                int goodGpsSnrCount = 0;
                // This local shadows the listener field, hence this.usedInFixCount when storing it
                // below.
                int usedInFixCount = 0;
                // If iteration throws partway, the counts gathered so far are still stored.
                try {
                    while (satis.hasNext()) {
                        GpsSatellite temp = satis.next();
                        // A null satellite abandons the scan and keeps the previous counts.
                        if (temp == null) return;
                        if (temp.usedInFix()) {
                            usedInFixCount++;
                        }
                        if (temp.getSnr() > 25f) {
                            goodGpsSnrCount++;
                        }
                        gpsSatelliteCount++;
                    }
                } catch (Throwable testExce) {
                }
                satelliteCount = gpsSatelliteCount;
                goodSnrCount = goodGpsSnrCount;
                this.usedInFixCount = usedInFixCount;
            } catch (Throwable e) {
                MegrezLogUtils.log(e);
            }
        }
    };

    public LegacyGpsDetector(Context context, Looper looper) {
        // Registration happens in the constructor, so listeners are active once the detector
        // exists; failures are only logged and are not retried.
        this.mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.looper = looper;
        registerGPS();
    }

    @SuppressLint("MissingPermission")
    private void registerGPS() {
        try {
            // The passive provider delivers fixes that other clients requested; zero minimum time
            // and distance pass every fix to the given looper.
            mLocationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, mPassiveGPSListener, looper);
            mLocationManager.addGpsStatusListener(mGpsStatusListener);
        } catch (Throwable e) {
            MegrezLogUtils.d(e.getMessage());
        }
    }

    /**
     * Removes both listeners added by registerGPS and logs any failure.
     */
    private void unreigsterGps() {
        try {
            mLocationManager.removeUpdates(mPassiveGPSListener);
            mLocationManager.removeGpsStatusListener(mGpsStatusListener);
        } catch (Throwable e) {
            MegrezLogUtils.d(e.getMessage());
        }
    }

    @Override
    protected String getTags() {
        return TAG;
    }

    /**
     * Keeps up to six recent fix arrival times: the size check runs before the add, so at six it
     * drops the oldest and then appends.
     */
    private static class PassiveGpsGapEstimator {
        LinkedList<Long> timestamps = new LinkedList<>();

        public void addTimestamp(long timestamp) {
            if (timestamps.size() > 5) {
                timestamps.removeFirst();
            }
            timestamps.addLast(timestamp);
        }

        public boolean hasEnoughSamples() {
            return timestamps.size() >= 3;
        }

        /**
         * Mean gap between consecutive timestamps, floored at 1000 ms; e.g. 0, 1200, 2600 gives
         * (1200+1400)/2 = 1300. The 1500 default is returned only with fewer than three samples.
         */
        public long averageInterval() {
            long result = 1500;
            if (timestamps.size() < 3) return result;
            long totalAvg = 0;
            for (int i = 1; i < timestamps.size(); i++) {
                totalAvg += timestamps.get(i) - timestamps.get(i - 1);
            }
            totalAvg = totalAvg / (timestamps.size() - 1);
            MegrezLogUtils.d("LegacyGpsDetector totalAvg:" + totalAvg + " size:" + timestamps.size());

            // Gaps of 1000 ms or less become 1000 ms, so the alive window is never shorter than
            // 2000 ms.
            if (totalAvg <= 1000l) {
                return 1000l;
            }
            return totalAvg;
        }

        public void clearTimestamps() {

            timestamps.clear();
        }

    }

    /**
     * Holds up to six recent fix accuracies in metres, dropping the oldest first.
     */
    private static class AccuracyCache {
        LinkedList<Float> accuracies = new LinkedList<>();

        public void addAccuracy(Location location) {
            if (location == null) return;
            if (!location.hasAccuracy()) return;
            if (accuracies.size() > 5) {
                accuracies.removeFirst();
            }
            accuracies.addLast(location.getAccuracy());
        }

        /**
         * True when the given accuracy is no larger than any cached value, meaning it is the
         * smallest recent radius; an empty cache returns true.
         */
        public boolean isBestAccuracy(float accuracy) {
            for (Float item : accuracies) {
                if (accuracy < item) {
                    return false;
                }
            }
            return true;
        }

        public void clearAccuracies() {
            accuracies.clear();
        }
    }
}
