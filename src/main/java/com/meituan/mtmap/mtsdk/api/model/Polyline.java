package com.meituan.mtmap.mtsdk.api.model;

import com.meituan.mtmap.mtsdk.core.interfaces.IPolyline;

import java.util.List;

/**
 * A polyline on the map. Two Polyline objects over the same core line are equal.
 */
public class Polyline {
    private final IPolyline polylineDelegate;

    public Polyline(IPolyline delegate) {
        this.polylineDelegate = delegate;
    }

    public String getId() {
        return polylineDelegate.getId();
    }

    public List<LatLng> getPoints() {
        return polylineDelegate.getPoints();
    }

    public void setPoints(List<LatLng> points) {
        polylineDelegate.setPoints(points);
    }

    public float getWidth() {
        return polylineDelegate.getWidth();
    }

    public int getColor() {
        return polylineDelegate.getColor();
    }

    public void setLineCapType(PolylineOptions.LineCapType capType) {
        polylineDelegate.setLineCapType(capType);
    }

    public void setVisible(boolean visible) {
        polylineDelegate.setVisible(visible);
    }

    public void remove() {
        polylineDelegate.remove();
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof Polyline && polylineDelegate.equals(((Polyline) o).polylineDelegate));
    }

    @Override
    public int hashCode() {
        return polylineDelegate.hashCode();
    }
}
