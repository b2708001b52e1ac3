package com.sankuai.meituan.mapsdk.maps.interfaces;

import android.support.annotation.NonNull;

import com.sankuai.meituan.mapsdk.maps.model.LatLng;

/**
 * Zoom is set as a float, but the maximum zoom level is set as an int. Bearing is a double here
 * and a float in CameraPosition2.
 */
public interface MapCameraController extends Releasable {
    double getBearing();

    void setBearing(double bearing);

    void setZoom(float zoom);

    void setMapType(int mapType);

    void setTilt(float tilt);

    void setCompassEnabled(boolean enabled);

    void setCenter(@NonNull LatLng center);

    void setMaxZoomLevel(int maxZoomLevel);

    @Override
    void release();
}
