package com.meituan.mtmap.rendersdk.common.models;

import java.util.Arrays;

/**
 * A GeoJSON position: longitude first, then latitude and an optional altitude.
 */
public class Position {
    private final double longitude;
    private final double latitude;
    private final double altitude;

    private Position(double longitude, double latitude, double altitude) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.altitude = altitude;
    }

    public static Position fromCoordinates(double longitude, double latitude, double altitude) {
        return new Position(longitude, latitude, altitude);
    }

    public static Position fromCoordinates(double longitude, double latitude) {
        return new Position(longitude, latitude, Double.NaN);
    }

    public static Position fromCoordinates(double[] coordinates) {
        return coordinates.length > 2 ? fromCoordinates(coordinates[0], coordinates[1], coordinates[2])
                : fromCoordinates(coordinates[0], coordinates[1]);
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public boolean hasAltitude() {
        return !Double.isNaN(altitude);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Position)) return false;
        Position other = (Position) o;
        return Double.compare(longitude, other.longitude) == 0 && Double.compare(latitude, other.latitude) == 0
                && Double.compare(altitude, other.altitude) == 0;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new double[]{longitude, latitude, altitude});
    }

    @Override
    public String toString() {
        return "Position [longitude=" + longitude + ", latitude=" + latitude + ", altitude=" + altitude + "]";
    }
}
