/*
 * Ties a Tencent Polygon to the PolygonController interface. Release tells the map's removal
 * listener, when one is set, before removing the polygon from the map. The stroke width is passed
 * to the polygon and also kept in a field.
 */
package com.sankuai.meituan.mapsdk.tencentadapter;

import android.view.View;

import com.sankuai.meituan.mapsdk.maps.interfaces.PolygonController;
import com.tencent.tencentmap.mapsdk.maps.model.Polygon;

class PolygonAdapter implements PolygonController {

    private Polygon polygon;
    private MapAdapter map;
    private View view;
    private float strokeWidth;

    PolygonAdapter(Polygon polygon, MapAdapter map, View view) {
        this.polygon = polygon;
        this.map = map;
        this.view = view;
    }

    @Override
    public void release() {
        if (map.getRemovalListener() != null) {
            map.getRemovalListener().onRemoved(this);
        }

        // The polygon is removed even when no listener is set.
        this.polygon.remove();
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        this.polygon.setStrokeWidth(strokeWidth);
    }
}
