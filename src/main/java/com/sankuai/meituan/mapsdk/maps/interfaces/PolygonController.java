package com.sankuai.meituan.mapsdk.maps.interfaces;

/**
 * A polygon on a vendor map.
 */
public interface PolygonController extends Releasable {
}
