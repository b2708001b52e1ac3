package com.meituan.mtmap.mtsdk.api;

import android.graphics.PointF;

import com.meituan.mtmap.mtsdk.api.model.LatLng;
import com.meituan.mtmap.mtsdk.api.model.VisibleRegion;
import com.meituan.mtmap.mtsdk.core.interfaces.IProjection;

/**
 * Converts between screen pixels and coordinates for the map's current camera.
 */
public class Projection {
    private final IProjection projection;

    Projection(IProjection projection) {
        this.projection = projection;
    }

    public VisibleRegion getVisibleRegion() {
        return projection.getVisibleRegion();
    }

    public PointF toScreenLocation(LatLng latLng) {
        return projection.toScreenLocation(latLng);
    }

    public LatLng fromScreenLocation(PointF point) {
        return projection.fromScreenLocation(point);
    }
}
