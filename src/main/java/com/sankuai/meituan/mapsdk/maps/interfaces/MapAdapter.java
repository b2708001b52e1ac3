package com.sankuai.meituan.mapsdk.maps.interfaces;

/**
 * A vendor's map behind the vendor-neutral wrapper, created by map type.
 */
public interface MapAdapter extends MapViewHost {
    @Override
    MapViewDelegate getMapView();
}
