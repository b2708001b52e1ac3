/*
 * Moves the camera by a screen-pixel offset. It shifts the screen center by the scroll amounts,
 * converts that point to a LatLng through the map projection and uses it as the new target,
 * keeping the current zoom, tilt and bearing. Non-scroll types, or a map with no current position,
 * yield null.
 */
package com.meituan.mtmap.mtsdk.core.camera;

import android.graphics.PointF;

import com.meituan.mtmap.mtsdk.api.model.CameraPosition;
import com.meituan.mtmap.mtsdk.api.model.LatLng;
import com.meituan.mtmap.mtsdk.core.interfaces.IMap;
import com.meituan.mtmap.mtsdk.core.interfaces.IProjection;

class ScrollCameraUpdate extends CameraUpdateMessage {

    @Override
    public CameraPosition computeCameraPosition(IMap map) {
        CameraPosition cameraPosition = null;
        if (getType() == Type.scrollBy) {
            cameraPosition = buildScrollCamera(map);
        }
        return cameraPosition;
    }

    private CameraPosition buildScrollCamera(IMap map) {
        IProjection projection = map.getProjection();

        // Screen point offset from the map center by the scroll distance
        float x = projection.getWidth() / 2f + getScrollX();
        float y = projection.getHeight() / 2f + getScrollY();
        // With a width of 1000 and scrollX 100, x is 600. If the projection returns null for that
        // point, the current target is kept.
        LatLng targetLatLng = projection.fromScreenLocation(new PointF(x, y));

        CameraPosition current = map.getCameraPosition();
        if (current == null) {
            return null;
        }
        LatLng target = targetLatLng == null ? current.target : targetLatLng;
        return new CameraPosition.Builder()
                .target(target)
                .bearing(current.bearing)
                .tilt(current.tilt)
                .zoom(current.zoom)
                .build();
    }
}
