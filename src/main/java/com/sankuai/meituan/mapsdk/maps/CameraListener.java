/*
 * Abstract callback for the start and end of camera moves, reporting the position, whether a
 * gesture caused it and the gesture type.
 */
package com.sankuai.meituan.mapsdk.maps;

import com.sankuai.meituan.mapsdk.maps.model.CameraPosition2;

public abstract class CameraListener implements MTMap.CircleListener {
    public abstract void onCameraMoveStart(CameraPosition2 cameraPosition, boolean gesture, CameraMapGestureType type);

    public abstract void onCameraMoveEnd(CameraPosition2 cameraPosition, boolean gesture, CameraMapGestureType type);
}
