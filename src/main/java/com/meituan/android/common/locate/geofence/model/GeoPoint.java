package com.meituan.android.common.locate.geofence.model;

/**
 * A point of a fence, or a fix tested against one: x is the longitude, y the latitude, both in
 * degrees; the accuracy is the fix's radius in metres (0 for a fence vertex).
 */
public class GeoPoint {
    private final double latitude;
    private final double longitude;
    private final float accuracy;

    public GeoPoint(double latitude, double longitude) {
        this(latitude, longitude, 0);
    }

    public GeoPoint(double latitude, double longitude, float accuracy) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getX() {
        return longitude;
    }

    public double getY() {
        return latitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GeoPoint)) {
            return false;
        }
        GeoPoint other = (GeoPoint) o;
        return Double.compare(latitude, other.latitude) == 0 && Double.compare(longitude, other.longitude) == 0;
    }

    @Override
    public int hashCode() {
        return Double.valueOf(latitude).hashCode() * 31 + Double.valueOf(longitude).hashCode();
    }
}
