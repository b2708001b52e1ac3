package com.sankuai.meituan.mapsdk.maps.model;

import android.support.annotation.NonNull;

import com.sankuai.meituan.mapsdk.maps.interfaces.MapCameraController;

/**
 * Forwards each call to the controller unchanged. Releasing this releases the controller, and any
 * call after that depends on how the controller behaves.
 */
public final class MapCameraWrapper {

    private MapCameraController controller;

    public MapCameraWrapper(@NonNull MapCameraController controller){
        this.controller=controller;
    }

    public void release() {
        controller.release();
    }


    public void setCenter(@NonNull LatLng center) {
        controller.setCenter(center);
    }

    public double getBearing() {
        return controller.getBearing();
    }

    public void setBearing(double bearing) {
        controller.setBearing(bearing);
    }

    public void setZoom(float zoom) {
        controller.setZoom(zoom);
    }

    public void setMapType(int mapType) {
        controller.setMapType(mapType);
    }

    public void setMaxZoomLevel(int maxZoomLevel) {
        controller.setMaxZoomLevel(maxZoomLevel);
    }


    public void setTilt(float tilt) {
        controller.setTilt(tilt);
    }

    public void setCompassEnabled(boolean enabled) {
        controller.setCompassEnabled(enabled);
    }


}
