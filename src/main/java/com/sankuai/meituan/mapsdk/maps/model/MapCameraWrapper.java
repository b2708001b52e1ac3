/*
 * Public circle handle that holds one MapCameraController and forwards each call unchanged,
 * keeping no state of its own; all checks and effects belong to the controller.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import android.support.annotation.NonNull;

import com.sankuai.meituan.mapsdk.maps.interfaces.MapCameraController;

public final class MapCameraWrapper {

    private MapCameraController controller;

    /**
     * The controller is required; a null one fails on the first forwarded call.
     */
    public MapCameraWrapper(@NonNull MapCameraController controller){
        this.controller=controller;
    }

    /**
     * The wrapper sets no released flag, so whether later calls still work is up to the
     * controller.
     */
    public void release() {
        controller.release();
    }


    public void setCenter(@NonNull LatLng center) {
        controller.setCenter(center);
    }

    public double getRadius() {
        return controller.getRadius();
    }

    public void setRadius(double radius) {
        controller.setRadius(radius);
    }

    public void setStrokeWidth(float strokeWidth) {
        controller.setStrokeWidth(strokeWidth);
    }

    public void setStrokeColor(int strokeColor) {
        controller.setStrokeColor(strokeColor);
    }

    public void setFillColor(int fillColor) {
        controller.setFillColor(fillColor);
    }


    public void setZIndex(float zIndex) {
        controller.setZIndex(zIndex);
    }

    public void setVisible(boolean visible) {
        controller.setVisible(visible);
    }


}
