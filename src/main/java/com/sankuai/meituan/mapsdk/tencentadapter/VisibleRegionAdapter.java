/*
 * Converts a Tencent visible region's bounds to LatLngBounds2 on the first request and caches the
 * result.
 */
package com.sankuai.meituan.mapsdk.tencentadapter;

import android.support.annotation.NonNull;

import com.sankuai.meituan.mapsdk.maps.interfaces.BoundsProvider;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds2;
import com.tencent.tencentmap.mapsdk.maps.model.VisibleRegion;

class VisibleRegionAdapter implements BoundsProvider {
    private VisibleRegion visibleRegion;
    private LatLngBounds2 bounds;

    VisibleRegionAdapter(@NonNull VisibleRegion visibleRegion) {
        this.visibleRegion = visibleRegion;
    }

    @Override
    public LatLngBounds2 getLatLngBounds() {
        // The region is fixed at construction, so the cached bounds stay valid for this instance;
        // a null conversion result is tried again on the next call.
        if (bounds == null) {
            this.bounds = MapObjectConverter.toMeituanBounds(visibleRegion.latLngBounds);
        }
        return bounds;
    }
}
