package com.meituan.android.common.locate.track.remote;

import android.location.Location;

/**
 * The host's track smoothing, set through TrackSmoothManager.
 */
public interface TrackHandle {
    /** @return the point to keep (smoothed), or null to drop it */
    Location handle(Location point);
}
