/*
 * Supplies a LatLngBounds2 bounding box from whatever object implements it.
 */
package com.sankuai.meituan.mapsdk.maps.interfaces;

import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds2;

public interface BoundsProvider {
    LatLngBounds2 getLatLngBounds();
}
