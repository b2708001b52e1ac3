/*
 * Wraps a Tencent map circle behind the shared map interface, and each setter forwards straight to
 * that circle. Release tells the owning MapAdapter's removal listener about this wrapper before
 * the circle is removed, so the listener still sees a live circle.
 */
package com.sankuai.meituan.mapsdk.tencentadapter;

import android.support.annotation.NonNull;
import android.view.View;

import com.sankuai.meituan.mapsdk.maps.model.LatLng;

class CircleAdapter implements com.sankuai.meituan.mapsdk.maps.interfaces.MapCameraController {

    private com.tencent.tencentmap.mapsdk.maps.model.Circle circle;
    private MapAdapter map;
    private View view;
    private LatLng center;

    CircleAdapter(com.tencent.tencentmap.mapsdk.maps.model.Circle circle, MapAdapter map, View view){
        this.circle = circle;
        this.map = map;
        this.view = view;
    }

    /**
     * Unregisters from the map's removal listener first, skipping that step when there is none,
     * then removes the Tencent circle.
     */
    @Override
    public void release() {
        if (map.getRemovalListener() != null){
            map.getRemovalListener().onRemoved(this);
        }
        circle.remove();
    }

    @Override
    public void setCenter(@NonNull LatLng latLng) {
        // The null check returns early despite the non-null annotation. The center field is
        // recorded only after the Tencent call returns, so an exception keeps the previous center.
        if (latLng == null) return;
        try {
            circle.setCenter(new com.tencent.tencentmap.mapsdk.maps.model.LatLng(latLng.latitude, latLng.longitude));
            center = latLng;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setRadius(double radius) {
        circle.setRadius(radius);
    }

    @Override
    public double getRadius() {
        return circle.getRadius();
    }

    @Override
    public void setStrokeWidth(float strokeWidth) {
        circle.setStrokeWidth(strokeWidth);
    }

    @Override
    public void setFillColor(int fillColor) {
        circle.setFillColor(fillColor);
    }

    @Override
    public void setVisible(boolean visible) {
        circle.setVisible(visible);
    }

    @Override
    public void setZIndex(float zIndex) {
        // The Tencent circle takes an integer z-index, so the fraction is dropped toward zero; for
        // example, 2.9 becomes 2 and -1.5 becomes -1.
        circle.setZIndex((int) zIndex);
    }

    @Override
    public void setStrokeColor(int strokeColor) {
        circle.setStrokeColor(strokeColor);
    }

}
