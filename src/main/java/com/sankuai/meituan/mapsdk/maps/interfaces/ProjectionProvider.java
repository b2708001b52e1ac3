package com.sankuai.meituan.mapsdk.maps.interfaces;

import com.sankuai.meituan.mapsdk.maps.model.GeometryWrapper;

/**
 * Exposes the map's projection wrapped in a GeometryWrapper.
 */
public interface ProjectionProvider {
    GeometryWrapper getProjection();
}
