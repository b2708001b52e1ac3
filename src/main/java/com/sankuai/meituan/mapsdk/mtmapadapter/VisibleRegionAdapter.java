package com.sankuai.meituan.mapsdk.mtmapadapter;

import com.meituan.mtmap.mtsdk.api.model.VisibleRegion;
import com.sankuai.meituan.mapsdk.maps.interfaces.BoundsProvider;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds2;

/**
 * The bounds of the region the self-rendered map shows, as the wrapper's bounds.
 */
class VisibleRegionAdapter implements BoundsProvider {
    private final VisibleRegion visibleRegion;

    VisibleRegionAdapter(VisibleRegion visibleRegion) {
        this.visibleRegion = visibleRegion;
    }

    @Override
    public LatLngBounds2 getLatLngBounds() {
        return MapModelConverter.toMeituanLatLngBounds(visibleRegion.latLngBounds);
    }
}
