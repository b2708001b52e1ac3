/*
 * Holds one process-wide TrackHandle behind a lazily created singleton. setTrackHandle stores the
 * handle, and getTrackHandle returns it, or null until one has been set.
 */
package com.meituan.android.common.locate.track;

import android.support.annotation.NonNull;

import com.meituan.android.common.locate.track.remote.TrackHandle;

public class TrackSmoothManager {

    private volatile static TrackSmoothManager mInstance;

    private TrackHandle trackHandle;

    public TrackHandle getTrackHandle() {
        return trackHandle;
    }

    public void setTrackHandle(@NonNull TrackHandle trackHandle) {
        this.trackHandle = trackHandle;
    }

    public static TrackSmoothManager getInstance() {
        // Double-checked locking on the volatile field makes concurrent first calls build only one
        // instance.
        if (mInstance == null) {
            synchronized (TrackSmoothManager.class) {
                if (mInstance == null) {
                    mInstance = new TrackSmoothManager();
                }
            }
        }
        return mInstance;
    }
}
