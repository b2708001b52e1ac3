package com.sankuai.meituan.mapsdk.maps.interfaces;

import com.sankuai.meituan.mapsdk.maps.model.GeometryWrapper;

/**
 * Exposes the region the map shows, wrapped in a GeometryWrapper.
 */
public interface ProjectionProvider {
    GeometryWrapper getVisibleRegion();
}
