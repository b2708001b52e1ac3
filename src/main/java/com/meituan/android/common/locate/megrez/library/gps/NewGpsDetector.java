/*
 * Decides whether GPS is usable by passing satellite SNR statistics and the latest GPS fix's speed
 * and time to GNSSModelApply.GNSSOrInertialSwitch on each satellite status event, and reports
 * changes as signal got or lost through the AbsGpsDetector notify methods. Registration runs in a
 * TimerJob set to a 10000 ms interval and a max retry time of 5. The job stops once neither the
 * status listener nor the passive location listener meets a SecurityException. GpsStatusDetector
 * then keeps the status listener registered: it re-registers after 300000 ms without status
 * events, or when a fix arrives with no event in the last 6000 ms, at most once per 30000 ms.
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
import android.os.Handler;
import android.os.Looper;

import com.meituan.android.common.locate.megrez.library.gps.algo.GNSSModelApply;
import com.meituan.android.common.locate.megrez.library.gps.algo.GNSSSpeedInfo;
import com.meituan.android.common.locate.megrez.library.utils.MegrezLogUtils;
import com.meituan.android.common.locate.megrez.library.utils.TimerJob;

import java.util.Iterator;

public class NewGpsDetector extends AbsGpsDetector {
    private static final String TAG = "NewGpsDetector ";
    // common variables
    private GpsStatusDetector mGpsStatusDetector;

    private LocationManager mLocationManager;

    // status change variable
    private boolean isLastTimeUseGPS = false;
    /**
     * Starts true, so the first usable evaluation reports signal got; together with
     * isLastTimeUseGPS it makes got and lost alternate.
     */
    private boolean isGpsInLosingStatus = true;

    /**
     * Latest GPS-provider fix; its speed and time feed the switch model, and zeros are used until
     * one arrives.
     */
    private Location mLatestLocation;

    /**
     * Job for the first registration; its own runnable stops it once both registrations succeed.
     */
    private TimerJob mGpsRegisterRetry;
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
            MegrezLogUtils.d("NewGpsDetector " + "new passive gps got");
            // Only passive fixes from the GPS provider are kept; their speed and time feed the
            // switch model.
            if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
                mLatestLocation = location;
                notifyNewGPSLocationGot(location);
            }
            // Every passive fix, from any provider, lets the status watchdog check whether status
            // events have gone quiet.
            mGpsStatusDetector.onNewLocation(location);
        }

    };

    public NewGpsDetector(Context context, Looper looper) {
        MegrezLogUtils.d("NewGpsDetector " + "init start");

        //init common
        if (null == context) return;
        // A null looper falls back to the main looper, so listener callbacks and the detector's
        // Handler use the main thread.
        if (looper == null) {
            looper = Looper.getMainLooper();
        }

        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Must exist before the retry job runs and before any passive fix arrives, since both call
        // into it.
        mGpsStatusDetector = new GpsStatusDetector(looper);
        startRegisterGpsOnInitTask(looper);
        MegrezLogUtils.d("NewGpsDetector " + "init finish");
    }

    private void startRegisterGpsOnInitTask(final Looper looper) {
        mGpsRegisterRetry = new TimerJob()
                .setRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Both registrations are tried on every run even if the first fails; only
                        // a PermissionLoseException clears the flag, and other failures are logged
                        // inside and count as success.
                        boolean isNoError = true;
                        try {
                            mGpsStatusDetector.registerGpsStatusListener();
                        } catch (PermissionLoseException e) {
                            isNoError = false;
                            MegrezLogUtils.d("NewGpsDetector " + "permission error,just wait to retry");

                        }
                        try {
                            doRegisterGps(looper);
                            MegrezLogUtils.d("NewGpsDetector " + "gps status register ok");

                        } catch (PermissionLoseException e) {
                            isNoError = false;
                            MegrezLogUtils.d("NewGpsDetector " + "permission error,just wait to retry");
                        }
                        if (isNoError) {
                            // Stopping here ends retries; otherwise the job keeps trying under its
                            // interval and retry limit.
                            mGpsRegisterRetry.stop();
                            MegrezLogUtils.d("NewGpsDetector " + "no permission error,success gps register");
                        }
                    }
                })
                .setInterval(10000)
                .setMaxRetryTime(5);
        mGpsRegisterRetry.start();
    }

    //Register gps location listener
    @SuppressLint("MissingPermission")
    private void doRegisterGps(Looper looper) throws PermissionLoseException {
        try {
            // Removing first means each retry starts with this listener unregistered.
            mLocationManager.removeUpdates(mPassiveGPSListener);
        } catch (Throwable e) {
            MegrezLogUtils.log(e);
        }
        try {
            mLocationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, mPassiveGPSListener, looper);
        } catch (SecurityException e) {
            MegrezLogUtils.log(e);
            // Only a SecurityException surfaces, as PermissionLoseException, so the retry job
            // tries again; other errors are logged and swallowed.
            throw new PermissionLoseException();
        } catch (Throwable e) {
            MegrezLogUtils.log(e);
        }
    }

    @SuppressLint("MissingPermission")
    private void updateSatelliteInfo() {
        try {
            GpsStatus status = mLocationManager.getGpsStatus(null);
            if (status == null) return;
            Iterator<GpsSatellite> satis = status.getSatellites().iterator();
            if (satis == null) return;
            int gpsSatelliteCount = 0;
            // SNRs are summed as floats, and only the final average is converted to int.
            float gpsSnrSum = 0f;
            int avgGpsSnr = 0;
            int goodGpsSnrCount = 0;
            while (satis.hasNext()) {
                GpsSatellite temp = satis.next();
                // A null satellite ends the update before the switch is evaluated, leaving state
                // and notifications unchanged.
                if (temp == null) return;
                gpsSatelliteCount++;
                float curSnr = temp.getSnr();
                if (curSnr > 25f) {
                    goodGpsSnrCount++;
                }
                gpsSnrSum += curSnr;
            }
            // With no satellites the average stays 0 and no division happens; e.g. SNRs 30, 20,
            // 28.5 sum to 78.5 and truncate to an average of 26, with two above 25.
            if (gpsSatelliteCount != 0) {
                avgGpsSnr = (int) (gpsSnrSum / gpsSatelliteCount);
            }

            MegrezLogUtils.d("NewGpsDetector " + " avgSnr:" + avgGpsSnr + " goodSnrCount:" + goodGpsSnrCount);
            // a switch result of 0 means gnss should be used
            boolean isNowUseGPS = GNSSModelApply.GNSSOrInertialSwitch(avgGpsSnr, goodGpsSnrCount, mLatestLocation != null ? new GNSSSpeedInfo(mLatestLocation.getSpeed(), mLatestLocation.getTime()) : new GNSSSpeedInfo(0.0, 0L)) == 0;
            // Got fires only on an unusable-to-usable change while losing, lost only on the
            // reverse, so notifications follow changes and always alternate.
            if (isGpsInLosingStatus && !isLastTimeUseGPS && isNowUseGPS) {
                notifyGpsSignalGot();
                isGpsInLosingStatus = false;
            } else if (!isGpsInLosingStatus && isLastTimeUseGPS && !isNowUseGPS) {
                notifyGpsSignalLost();
                isGpsInLosingStatus = true;
            }
            isLastTimeUseGPS = isNowUseGPS;
        } catch (Throwable e) {
            MegrezLogUtils.log(e);
        }
    }

    @Override
    protected String getTags() {
        return TAG;
    }

    /**
     * Signals that a registration call hit a SecurityException, so the caller can retry.
     */
    private static class PermissionLoseException extends Exception {

    }

    /**
     * Owns the GpsStatus listener and re-registers it when status events stop arriving.
     */
    private class GpsStatusDetector {
        private Handler handler;
        /**
         * Wall-clock time of the latest status event; it stays 0 until the first event, so any
         * earlier fix triggers a re-register attempt.
         */
        private long lastGpsEventTime = 0;
        /**
         * Wall-clock time of the last throttled re-register; 0 lets the first attempt through.
         */
        private long lastRegisterTime = 0;
        private TimerJob timer;
        private GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {
            @Override
            public void onGpsStatusChanged(int event) {
                // The recorded time is what the 300000 ms timer check and the 6000 ms check in
                // onNewLocation measure against.
                lastGpsEventTime = System.currentTimeMillis();
                timer.startAtNextInterval();
                try {
                    switch (event) {
                        case GpsStatus.GPS_EVENT_STARTED:
                            MegrezLogUtils.d("NewGpsDetector " + " gps event started");
                            break;
                        case GpsStatus.GPS_EVENT_STOPPED:
                            MegrezLogUtils.d("NewGpsDetector " + " gps event stopped");
                            try {
                                MegrezLogUtils.d("NewGpsDetector " + " gps switch:" + mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
                            } catch (Exception erer) {
                                MegrezLogUtils.log(erer);
                            }


                            break;

                        // Satellite updates are the only events that drive the usable decision.
                        case GpsStatus.GPS_EVENT_SATELLITE_STATUS: {
                            refreshSatelliteInfo();
                        }
                        break;

                        case GpsStatus.GPS_EVENT_FIRST_FIX:
                            MegrezLogUtils.d("NewGpsDetector " + " gps event first fix");
                            break;
                    }
                } catch (Throwable e) {
                    MegrezLogUtils.log(e);
                }

            }

        };

        public GpsStatusDetector(Looper looper) {
            this.handler = new Handler(looper);
            // The timer is set to a 300000 ms interval; its runnable rechecks elapsed time because
            // events may have arrived since it was scheduled.
            timer = new TimerJob()
                    .setInterval(300000)
                    .setRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // re-register only when no gps status event arrived for a while
                            if (System.currentTimeMillis() - lastGpsEventTime < 300000) {
                                return;
                            }
                            MegrezLogUtils.d("NewGpsDetector " + "timer invoke tryRegisterGpsStatus");
                            tryRegisterGpsStatus();
                        }
                    });
            timer.startAtNextInterval();
        }

        @SuppressLint("MissingPermission")
        public void tryRegisterGpsStatus() {
            // Allows at most one re-register per 30000 ms, however often the timer or incoming
            // fixes ask.
            if (System.currentTimeMillis() - lastRegisterTime < 30000) {
                return;
            }
            lastRegisterTime = System.currentTimeMillis();
            try {
                // A permission failure is ignored; lastRegisterTime is already set, so the next
                // attempt waits 30000 ms.
                registerGpsStatusListener();
            } catch (PermissionLoseException e) {
                // ignored, a later attempt may succeed
            }
            MegrezLogUtils.d("NewGpsDetector " + "tryRegisterGpsStatus ok");
        }

        /**
         * Removes before adding so the listener is not registered twice; only a SecurityException
         * propagates, as PermissionLoseException. The retry job calls this directly, outside the
         * 30000 ms throttle.
         */
        private void registerGpsStatusListener() throws PermissionLoseException {
            try {
                mLocationManager.removeGpsStatusListener(gpsStatusListener);
            } catch (Throwable e) {
                MegrezLogUtils.log(e);
            }
            try {
                mLocationManager.addGpsStatusListener(gpsStatusListener);
            } catch (SecurityException e) {
                MegrezLogUtils.log(e);
                throw new PermissionLoseException();
            } catch (Throwable e) {
                MegrezLogUtils.log(e);
            }
        }

        public void onNewLocation(Location location) {
            // a location without recent gps status events triggers a status listener re-register
            if ((System.currentTimeMillis() - lastGpsEventTime) < 6000) {
                return;
            }
            MegrezLogUtils.d("NewGpsDetector " + "notifyNewLocation invoke register gps status");
            tryRegisterGpsStatus();
        }

        /**
         * Runs the outer updateSatelliteInfo, which reads and updates the outer detector's state.
         */
        private void refreshSatelliteInfo() {
            updateSatelliteInfo();
        }
    }
}
