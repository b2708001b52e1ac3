package com.meituan.mtmap.mtsdk.api.model;

import com.meituan.mtmap.mtsdk.core.interfaces.IPolygon;

import java.util.List;

/**
 * A polygon on the map.
 */
public class Polygon {
    private final IPolygon polygonDelegate;

    public Polygon(IPolygon delegate) {
        this.polygonDelegate = delegate;
    }

    public List<LatLng> getPoints() {
        return polygonDelegate.getPoints();
    }

    public float getStrokeWidth() {
        return polygonDelegate.getStrokeWidth();
    }

    public void setStrokeWidth(float width) {
        polygonDelegate.setStrokeWidth(width);
    }

    public boolean contains(LatLng latLng) {
        return polygonDelegate.contains(latLng);
    }

    public void remove() {
        polygonDelegate.remove();
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof Polygon && polygonDelegate.equals(((Polygon) o).polygonDelegate));
    }

    @Override
    public int hashCode() {
        return polygonDelegate.hashCode();
    }
}
