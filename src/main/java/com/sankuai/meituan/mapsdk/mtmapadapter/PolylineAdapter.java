package com.sankuai.meituan.mapsdk.mtmapadapter;

import android.view.View;

import com.meituan.mtmap.mtsdk.api.model.Polyline;
import com.sankuai.meituan.mapsdk.maps.interfaces.PolylineController;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions;

/**
 * A wrapper polyline over a self-rendered polyline.
 */
class PolylineAdapter implements PolylineController {
    private final Polyline polyline;
    private final PolylineOptions options;
    private final MTMapAdapter map;
    private final View view;

    PolylineAdapter(Polyline polyline, PolylineOptions options, MTMapAdapter map, View view) {
        this.polyline = polyline;
        this.options = options;
        this.map = map;
        this.view = view;
    }

    @Override
    public void release() {
        map.getReporter().removeListener(this);
        polyline.remove();
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof PolylineAdapter && polyline.equals(((PolylineAdapter) o).polyline));
    }

    @Override
    public int hashCode() {
        return polyline.hashCode();
    }
}
