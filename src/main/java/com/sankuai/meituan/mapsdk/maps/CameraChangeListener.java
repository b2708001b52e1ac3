package com.sankuai.meituan.mapsdk.maps;

import com.sankuai.meituan.mapsdk.maps.model.CameraPosition2;

/**
 * Told of camera moves and whether a gesture made them.
 */
public interface CameraChangeListener extends MTMap.CircleListener {
    void onCameraChange(CameraPosition2 position, boolean fromGesture);

    void onCameraChangeFinish(CameraPosition2 position, boolean fromGesture);
}
