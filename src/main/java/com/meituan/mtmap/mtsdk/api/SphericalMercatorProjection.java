package com.meituan.mtmap.mtsdk.api;

import com.meituan.mtmap.mtsdk.api.model.LatLng;

/**
 * Spherical Mercator on a sphere of the given radius: x east and y north, in the radius's unit.
 */
public class SphericalMercatorProjection {
    private final double radius;

    public SphericalMercatorProjection(double radius) {
        this.radius = radius;
    }

    public Point toPoint(LatLng latLng) {
        double x = Math.toRadians(latLng.longitude) * radius;
        double y = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latLng.latitude) / 2)) * radius;
        return new Point(x, y);
    }

    public LatLng toLatLng(Point point) {
        double longitude = Math.toDegrees(point.x / radius);
        double latitude = Math.toDegrees(2 * Math.atan(Math.exp(point.y / radius)) - Math.PI / 2);
        return new LatLng(latitude, longitude);
    }
}
