/*
 * Exposes the visible area of a Tencent Projection as a GeometryWrapper.
 */
package com.sankuai.meituan.mapsdk.tencentadapter;

import android.support.annotation.NonNull;

import com.sankuai.meituan.mapsdk.maps.interfaces.ProjectionProvider;
import com.sankuai.meituan.mapsdk.maps.model.GeometryWrapper;
import com.tencent.tencentmap.mapsdk.maps.Projection;
import com.tencent.tencentmap.mapsdk.maps.model.VisibleRegion;

class ProjectionAdapter implements ProjectionProvider {
    private Projection projection;

    ProjectionAdapter(@NonNull Projection projection) {
        this.projection = projection;
    }

    @Override
    public GeometryWrapper getVisibleRegion() {
        // A null projection or a null visible region gives null rather than an empty wrapper;
        // otherwise each call wraps the current region in a new VisibleRegionAdapter, whose bounds
        // are converted only when first asked for.
        if (projection == null) {
            return null;
        }

        VisibleRegion visibleRegion = projection.getVisibleRegion();

        if (visibleRegion == null) {
            return null;
        }

        return new GeometryWrapper(new VisibleRegionAdapter(visibleRegion));
    }
}
