package com.meituan.android.common.locate.geofence.model;

import android.location.Location;

/**
 * A fence. Two fences are equal when their shapes are.
 */
public abstract class GeoShape {

    public abstract boolean isValid();

    /** @param excludeEdge when false, a point whose accuracy circle reaches the fence counts as in */
    public abstract boolean isInFence(GeoPoint point, boolean excludeEdge);

    public boolean isInFence(Location location, boolean excludeEdge) {
        return isInFence(new GeoPoint(location.getLatitude(), location.getLongitude(), location.getAccuracy()), excludeEdge);
    }

    protected abstract boolean onCompare(Object o);

    @Override
    public boolean equals(Object o) {
        return onCompare(o);
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }
}
