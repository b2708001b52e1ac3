/*
 * Every method here reads or sets circle geometry and style (center, radius, stroke, fill,
 * z-order, visibility), plus release; MapCameraWrapper forwards each of its calls to one instance.
 */
package com.sankuai.meituan.mapsdk.maps.interfaces;

import android.support.annotation.NonNull;

import com.sankuai.meituan.mapsdk.maps.model.LatLng;

/**
 * A circle on a vendor map.
 */
public interface MapCameraController extends Releasable {
    double getRadius();

    void setRadius(double radius);

    void setStrokeWidth(float strokeWidth);

    void setStrokeColor(int strokeColor);

    void setZIndex(float zIndex);

    void setVisible(boolean visible);

    void setCenter(@NonNull LatLng center);

    void setFillColor(int fillColor);

    @Override
    void release();
}
