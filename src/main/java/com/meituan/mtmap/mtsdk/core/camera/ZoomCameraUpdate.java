/*
 * Evaluates zoom messages against the map's current camera. zoomIn and zoomOut step one level,
 * zoomBy adds the stored delta and zoomTo sets the stored absolute zoom; each copies bearing and
 * tilt. The target stays the same except for zoomBy with a focus point. If the map has no current
 * position, each builder returns that null, and an unhandled type also gives null.
 */
package com.meituan.mtmap.mtsdk.core.camera;

import android.graphics.Point;
import android.graphics.PointF;

import com.meituan.mtmap.mtsdk.api.model.CameraPosition;
import com.meituan.mtmap.mtsdk.api.model.LatLng;
import com.meituan.mtmap.mtsdk.core.interfaces.IMap;

class ZoomCameraUpdate extends CameraUpdateMessage {
    @Override
    public CameraPosition computeCameraPosition(IMap map) {
        CameraPosition cameraPosition = null;
        Type type = getType();
        if (type == Type.zoomIn) {
            cameraPosition = buildZoomIn(map);
        } else if (type == Type.zoomOut) {
            cameraPosition = buildZoomOut(map);
        } else if (type == Type.zoomBy) {
            cameraPosition = buildZoomBy(map);
        } else if (type == Type.zoomTo) {
            cameraPosition = buildZoomTo(map);
        }
        return cameraPosition;
    }

    /**
     * From zoom 12 this yields 13; the value is not clamped here.
     */
    private CameraPosition buildZoomIn(IMap map) {
        CameraPosition current = map.getCameraPosition();
        if (current != null) {
            return new CameraPosition.Builder()
                    .target(current.target)
                    .bearing(current.bearing)
                    .tilt(current.tilt)
                    .zoom(current.zoom + 1)
                    .build();
        }
        return current;
    }

    private CameraPosition buildZoomOut(IMap map) {
        CameraPosition current = map.getCameraPosition();
        if (current != null) {
            return new CameraPosition.Builder()
                    .target(current.target)
                    .bearing(current.bearing)
                    .tilt(current.tilt)
                    .zoom(current.zoom - 1)
                    .build();
        }
        return current;
    }

    /**
     * The focus point is converted to a LatLng through the projection and becomes the new center.
     * For example, zooming by 1.5 at a tapped point both recenters the camera there and raises
     * zoom from 12 to 13.5.
     */
    private CameraPosition buildZoomBy(IMap map) {
        CameraPosition current = map.getCameraPosition();
        if (current != null) {
            Point focus = getFocusPoint();
            LatLng target = current.target;
            if (focus != null) {
                target = map.getProjection().fromScreenLocation(new PointF(focus.x, focus.y));
            }
            return new CameraPosition.Builder()
                    .target(target)
                    .bearing(current.bearing)
                    .tilt(current.tilt)
                    .zoom(current.zoom + getZoomDelta())
                    .build();
        }
        return current;
    }

    /**
     * Reads the stored zoom as is. CameraUpdateFactory2.zoomTo always sets it, but a message left
     * at the default would pass -1.
     */
    private CameraPosition buildZoomTo(IMap map) {
        CameraPosition current = map.getCameraPosition();
        if (current != null) {
            return new CameraPosition.Builder()
                    .target(current.target)
                    .bearing(current.bearing)
                    .tilt(current.tilt)
                    .zoom(getZoom())
                    .build();
        }
        return current;
    }
}
