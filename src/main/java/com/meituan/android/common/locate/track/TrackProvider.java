/*
 * Passes on only those incoming locations that moved far enough, or arrived late enough, after the
 * last accepted one, and hands them to the TrackManager. The single shared instance registers
 * itself with ConfigCenter and rereads its thresholds whenever the track config changes.
 * addTrackPoint routes each location by source. pointLegal then judges it against the stored
 * TrackPoint, and updateTrackPoint moves that reference to the accepted location. A TrackManager
 * must be set before any point is forwarded.
 */
package com.meituan.android.common.locate.track;

import android.content.SharedPreferences;
import android.location.Location;
import android.support.annotation.NonNull;

import com.meituan.android.common.locate.reporter.ConfigCenter;
import com.meituan.android.common.locate.track.remote.TrackManager;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;

public class TrackProvider implements ConfigCenter.ConfigChangeListener {

    /**
     * Last accepted point. It is null until the first location arrives, which pointLegal stores
     * and accepts without checks.
     */
    private TrackPoint trackPoint;

    /**
     * Minimum move in meters that lets a point through whatever the elapsed time. It stays 10
     * until onTrackConfigChange loads a value, because the constructor reads no config.
     */
    private int trackUploadDistance = 10;

    /**
     * Gap in milliseconds after which a point passes even without moving.
     */
    private long trackUploadInterval = 30 * 1000;

    private boolean isEnableUploadTracks = false;

    private SharedPreferences sharedPreferences;

    private volatile static TrackProvider mInstance;

    private TrackManager trackManager;


    private TrackProvider() {
        ConfigCenter.addConfigChangeListener(this);
        sharedPreferences = ConfigCenter.getConfigSharePreference();
    }

    public void setTrackManager(@NonNull TrackManager trackManager) {
        this.trackManager = trackManager;
    }

    public static TrackProvider getInstance() {
        if (mInstance == null) {
            synchronized (TrackProvider.class) {
                if (mInstance == null) {
                    mInstance = new TrackProvider();
                }
            }
        }
        return mInstance;
    }

    /**
     * Synchronized so the check and the update of trackPoint happen as one step per location. Only
     * source 2 is filtered and forwarded; every other source is ignored.
     */
    public synchronized void addTrackPoint(Location location, int source) {
        switch (source) {
            case 2:
                addLoaderPoint(location);
                break;
            default:
                break;
        }
    }

    private void addLoaderPoint(Location location) {
        try {
            // These checks run before pointLegal, so while no TrackManager is set a point is
            // neither stored as the reference nor forwarded.
            if (location == null || trackManager == null) {
                return;
            }
            if (pointLegal(location)) {
                // The reference moves first, so the next check measures from this point. On the
                // first point this rewrites the coordinates pointLegal just stored and refreshes
                // the time.
                updateTrackPoint(location);
                trackManager.addLoaderTrackPoint(location);
                LogUtils.d("upload track location");
            }
        } catch (Throwable e) {
        }
    }

    private void updateTrackPoint(Location location) {
        if (trackPoint != null) {
            trackPoint.latitude = location.getLatitude();
            trackPoint.longitude = location.getLongitude();
            // Stores the wall-clock time of acceptance, not the Location's own timestamp.
            trackPoint.time = System.currentTimeMillis();
        }
    }

    // A point is accepted once it has moved far enough or enough time has passed since the last one
    private boolean pointLegal(Location location) {
        boolean isLegal = true;
        if (trackPoint == null) {
            trackPoint = new TrackPoint(location.getLatitude(), location.getLongitude(), System.currentTimeMillis());
            LogUtils.d("NaviInfoManager track point is null");
            return true;
        }
        if (location != null) {
            double distance = LocationUtils.meterDistanceBetweenPoints(location.getLatitude(), location.getLongitude(),
                    trackPoint.latitude, trackPoint.longitude);
            // A point is rejected only when both tests fail. With the defaults of 10 m and 30000
            // ms, a point 5 m away with a 12000 ms gap is dropped, while 5 m after 31000 ms, or 15
            // m after 2000 ms, passes.
            if (!(distance >= trackUploadDistance)
                    && LocationUtils.millisecondsBetweenPoints(System.currentTimeMillis(), trackPoint.time) < trackUploadInterval) {
                isLegal = false;
            }
        } else {
            isLegal = false;
        }
        return isLegal;
    }

    @Override
    public void onLocateConfigChange() {

    }

    @Override
    public void onCollectConfigChange() {

    }

    @Override
    public void onTrackConfigChange() {
        try {
            if (sharedPreferences != null) {
                // Distance is read as meters and time as seconds, then scaled to milliseconds: a
                // stored 45 becomes 45000. A failure leaves the previous thresholds in place.
                trackUploadDistance = sharedPreferences.getInt("track_filter_loc_distance", 10);
                trackUploadInterval = sharedPreferences.getLong("track_filter_loc_time", 30) * 1000;
            }
        } catch (Throwable e) {
        }
    }

    class TrackPoint {
        double latitude;
        double longitude;
        long time;

        TrackPoint(double latitude, double longitude, long time) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.time = time;
        }
    }

}
