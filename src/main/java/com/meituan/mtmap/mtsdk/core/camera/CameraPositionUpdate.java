/*
 * Resolves center and camera-position messages. The two camera-position types hand back the stored
 * position unchanged, while the two center types build a new position around the stored LatLng.
 * Any other type, or a null center, yields null.
 */
package com.meituan.mtmap.mtsdk.core.camera;

import android.support.annotation.NonNull;

import com.meituan.mtmap.mtsdk.api.model.CameraPosition;
import com.meituan.mtmap.mtsdk.api.model.LatLng;
import com.meituan.mtmap.mtsdk.core.interfaces.IMap;
import com.meituan.mtmap.mtsdk.core.utils.LogUtil;

class CameraPositionUpdate extends CameraUpdateMessage {
    @Override
    public CameraPosition computeCameraPosition(@NonNull IMap map) {
        Type type = getType();
        if (type == Type.newCameraPosition || type == Type.newCameraPositionWithPadding) {
            return getCurrentCameraPosition();
        } else if (type == Type.changeCenter || type == Type.changeGeoCenterZoom) {
            return buildCenterCamera(map);
        }
        return null;
    }

    private CameraPosition getCurrentCameraPosition() {
        return getCameraPosition();
    }

    private CameraPosition buildCenterCamera(IMap map) {
        LatLng center = getCenter();
        if (center == null) {
            return null;
        }
        double tilt = 0;
        double bearing = 0;
        double zoom = getZoom();
        // Zoom -1 is the unset default from CameraUpdateMessage, so newLatLng keeps the current
        // zoom, tilt and bearing, and so does newLatLngZoom with any negative zoom. newLatLngZoom
        // with zoom 15 gives zoom 15 but resets tilt and bearing to 0. With no current position,
        // zoom falls back to 10 with tilt and bearing 0.
        if (zoom < 0) {
            CameraPosition currentCameraPosition = map.getCameraPosition();
            if (currentCameraPosition != null) {
                zoom = currentCameraPosition.zoom;
                tilt = currentCameraPosition.tilt;
                bearing = currentCameraPosition.bearing;
            } else {
                zoom = 10;
                LogUtil.error("cameraPosition == null in changeLatLng");
            }
        }
        return new CameraPosition.Builder()
                .target(center)
                .bearing(bearing)
                .tilt(tilt)
                .zoom(zoom)
                .build();
    }
}
