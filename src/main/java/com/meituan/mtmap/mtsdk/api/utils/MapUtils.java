package com.meituan.mtmap.mtsdk.api.utils;

import com.meituan.mtmap.mtsdk.api.model.LatLng;

import java.util.Locale;

public final class MapUtils {
    private static final double EARTH_RADIUS = 6378137;

    private MapUtils() {
    }

    /**
     * "latitude,longitude" with six decimals; "" for null.
     */
    public static String latlngToStr(LatLng latLng) {
        if (latLng == null) {
            return "";
        }
        return String.format(Locale.US, "%.6f,%.6f", latLng.latitude, latLng.longitude);
    }

    /**
     * The great-circle distance between two points in meters.
     */
    public static float calculateLineDistance(LatLng start, LatLng end) {
        double lat1 = Math.toRadians(start.latitude);
        double lat2 = Math.toRadians(end.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(end.longitude - start.longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (float) (2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a))));
    }
}
