package com.meituan.mtmap.mtsdk.api.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A hole cut out of a polygon, as a ring of points.
 */
public class PolygonHoleOptions {
    private final List<LatLng> points = new ArrayList<>();

    public PolygonHoleOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
