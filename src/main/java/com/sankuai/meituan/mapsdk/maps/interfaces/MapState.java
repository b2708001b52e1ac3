/*
 * Read-only queries on a map: camera position, zoom limits, visible bounds, pixel size, and left
 * and top padding.
 */
package com.sankuai.meituan.mapsdk.maps.interfaces;

import com.sankuai.meituan.mapsdk.maps.model.CameraPosition2;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds2;

public interface MapState {

    CameraPosition2 getCameraPosition();

    float getMaxZoom();

    float getMinZoom();

    LatLngBounds2 getLatLngBounds();

    int getWidth();

    int getHeight();

    int getPaddingLeft();

    int getPaddingTop();


}
