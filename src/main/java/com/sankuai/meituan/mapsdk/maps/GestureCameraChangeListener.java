package com.sankuai.meituan.mapsdk.maps;

import com.sankuai.meituan.mapsdk.maps.model.CameraPosition2;

/**
 * Told of camera moves, whether a gesture made them and which gesture.
 */
public interface GestureCameraChangeListener extends MTMap.CircleListener {
    void onCameraChange(CameraPosition2 position, boolean fromGesture, CameraMapGestureType gestureType);

    void onCameraChangeFinish(CameraPosition2 position, boolean fromGesture, CameraMapGestureType gestureType);
}
