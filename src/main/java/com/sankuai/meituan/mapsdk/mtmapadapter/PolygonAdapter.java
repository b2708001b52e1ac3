package com.sankuai.meituan.mapsdk.mtmapadapter;

import android.view.View;

import com.meituan.mtmap.mtsdk.api.model.Polygon;
import com.sankuai.meituan.mapsdk.maps.interfaces.PolygonController;

/**
 * A wrapper polygon over a self-rendered polygon.
 */
class PolygonAdapter implements PolygonController {
    private final Polygon polygon;
    private final MTMapAdapter map;
    private final View view;

    PolygonAdapter(Polygon polygon, MTMapAdapter map, View view) {
        this.polygon = polygon;
        this.map = map;
        this.view = view;
    }

    /**
     * The outline's width in pixels.
     */
    void setWidth(float width) {
        polygon.setStrokeWidth(width);
    }

    @Override
    public void release() {
        map.getReporter().removeListener(this);
        polygon.remove();
    }
}
