package com.sankuai.meituan.mapsdk.mtmapadapter;

import com.meituan.mtmap.mtsdk.api.Projection;
import com.meituan.mtmap.mtsdk.api.model.VisibleRegion;
import com.sankuai.meituan.mapsdk.maps.interfaces.ProjectionProvider;
import com.sankuai.meituan.mapsdk.maps.model.GeometryWrapper;

/**
 * The wrapper's projection over the self-rendered map's: the region the view shows.
 */
class ProjectionAdapter implements ProjectionProvider {
    private final Projection projection;

    ProjectionAdapter(Projection projection) {
        this.projection = projection;
    }

    @Override
    public GeometryWrapper getVisibleRegion() {
        VisibleRegion visibleRegion = projection == null ? null : projection.getVisibleRegion();
        return visibleRegion == null ? null : new GeometryWrapper(new VisibleRegionAdapter(visibleRegion));
    }
}
