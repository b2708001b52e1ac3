package com.meituan.mtmap.mtsdk.core.interfaces;

import android.graphics.PointF;

import com.meituan.mtmap.mtsdk.api.model.LatLng;
import com.meituan.mtmap.mtsdk.api.model.VisibleRegion;

/**
 * Converts between screen pixels, coordinates and projected meters for the current camera.
 */
public interface IProjection {
    VisibleRegion getVisibleRegion();

    PointF toScreenLocation(LatLng latLng);

    PointF toProjectedMetersForLatLng(LatLng latLng);

    PointF toOpenGLLocation(LatLng latLng);

    LatLng fromScreenLocation(PointF point);

    LatLng fromProjectedMeters(PointF point);

    double getMetersPerPixelAtLatitude(double latitude, double zoom);

    double getProjectedMetersPerPixel(double zoom);

    float getWidth();

    float getHeight();

    int getScreenWidth();

    int getScreenHeight();
}
