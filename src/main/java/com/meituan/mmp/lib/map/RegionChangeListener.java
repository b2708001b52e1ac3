/*
 * Callback contract for map region changes, passing center, zoom, bearing and tilt in MapStatus
 * plus a gesture flag.
 */
package com.meituan.mmp.lib.map;

import com.sankuai.meituan.mapsdk.maps.model.LatLng;

public interface RegionChangeListener {

    void onRegionChange(MapStatus mapStatus, boolean fromGesture);

    void onRegionChangeEnd(MapStatus mapStatus, boolean fromGesture);

    class MapStatus {
        public LatLng center;
        public float zoom;
        public float bearing;
        public float tilt;
    }
}
