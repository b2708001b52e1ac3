/*
 * Ties a Tencent Polyline and the options it was built from to the PolylineController interface.
 * Release tells the map's removal listener, when one is set, and then removes the polyline from
 * the map.
 */
package com.sankuai.meituan.mapsdk.tencentadapter;

import android.view.View;

import com.sankuai.meituan.mapsdk.maps.interfaces.PolylineController;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;

class PolylineAdapter implements PolylineController {
    private Polyline polyline;
    private PolylineOptions options;
    private MapAdapter map;
    private View view;

    PolylineAdapter(Polyline polyline, PolylineOptions options, MapAdapter map, View view) {
        this.polyline = polyline;
        this.options = options;
        this.map = map;
        this.view = view;
    }

    @Override
    public void release() {
        if (map.getRemovalListener() != null) {
            map.getRemovalListener().onRemoved(this);
        }

        // Removal happens after the listener returns, so the listener still sees a live polyline.
        polyline.remove();
    }
}
