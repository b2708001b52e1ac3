/*
 * Older form of the camera move callbacks, giving the position and the gesture flag but no gesture
 * type.
 */
package com.sankuai.meituan.mapsdk.maps;

import com.sankuai.meituan.mapsdk.maps.model.CameraPosition2;

@Deprecated
public abstract class LegacyCameraListener implements MTMap.CircleListener {
    public abstract void onCameraMoveStart(CameraPosition2 cameraPosition, boolean gesture);

    public abstract void onCameraMoveEnd(CameraPosition2 cameraPosition, boolean gesture);
}
