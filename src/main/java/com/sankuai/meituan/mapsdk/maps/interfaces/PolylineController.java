package com.sankuai.meituan.mapsdk.maps.interfaces;

/**
 * A polyline on a vendor map.
 */
public interface PolylineController extends Releasable {
}
