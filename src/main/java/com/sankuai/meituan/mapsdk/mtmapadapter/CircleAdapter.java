/*
 * Wraps an mtsdk circle behind the MapCameraController interface, forwarding each setter and the
 * radius getter directly to that circle, with the center point first converted from the adapter's
 * LatLng type into mtsdk's. release() removes the circle from the map.
 */
package com.sankuai.meituan.mapsdk.mtmapadapter;

import android.support.annotation.NonNull;
import android.view.View;

import com.sankuai.meituan.mapsdk.maps.interfaces.MapCameraController;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

class CircleAdapter implements MapCameraController {
    private com.meituan.mtmap.mtsdk.api.model.Circle circle;
    private MTMapAdapter map;
    private View view;

    private LatLng center;
    private float strokeWidth;

    CircleAdapter(com.meituan.mtmap.mtsdk.api.model.Circle circle, MTMapAdapter map, View view) {
        this.circle = circle;
        this.map = map;
        this.view = view;
    }

    @Override
    public void release() {
        circle.remove();
    }

    //输入参数判空处理
    @Override
    public void setCenter(@NonNull LatLng latLng) {
        if (latLng == null) {
            return;
        }

        try {
            // The point is rebuilt as an mtsdk LatLng, and center is recorded only after the
            // circle accepts it. If either step throws, the exception is printed and swallowed, so
            // center keeps its previous value.
            circle.setCenter(new com.meituan.mtmap.mtsdk.api.model.LatLng(latLng.latitude, latLng.longitude));
            center = latLng;
        } catch(Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public double getRadius() {
        return circle.getRadius();
    }

    @Override
    public void setRadius(double radius) {
        circle.setRadius(radius);
    }

    @Override
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        circle.setStrokeWidth(strokeWidth);
    }

    @Override
    public void setStrokeColor(int strokeColor) {
        circle.setStrokeColor(strokeColor);
    }

    @Override
    public void setFillColor(int fillColor) {
        circle.setFillColor(fillColor);
    }

    @Override
    public void setZIndex(float zIndex) {
        circle.setZIndex(zIndex);
    }

    @Override
    public void setVisible(boolean visible) {
        circle.setVisible(visible);
    }
}
