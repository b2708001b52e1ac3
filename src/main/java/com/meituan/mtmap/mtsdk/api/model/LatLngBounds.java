package com.meituan.mtmap.mtsdk.api.model;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * A latitude/longitude rectangle given by its south-west and north-east corners.
 */
public class LatLngBounds {
    private static final double ERROR_UNIT = 0.000001;
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(@NonNull LatLng southwest, @NonNull LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static LatLngBounds getFromRender(com.meituan.mtmap.rendersdk.LatLngBounds in) {
        if (in == null) {
            return null;
        }
        return new LatLngBounds(LatLng.getFromRender(in.southwest), LatLng.getFromRender(in.northeast));
    }

    public com.meituan.mtmap.rendersdk.LatLngBounds toRender() {
        return new com.meituan.mtmap.rendersdk.LatLngBounds(southwest.toRender(), northeast.toRender());
    }

    public boolean contains(LatLng point) {
        if (point == null) {
            return false;
        }
        return point.latitude <= northeast.latitude + ERROR_UNIT && point.latitude >= southwest.latitude - ERROR_UNIT
                && point.longitude <= northeast.longitude + ERROR_UNIT && point.longitude >= southwest.longitude - ERROR_UNIT;
    }

    public boolean contains(LatLngBounds bounds) {
        return bounds != null && contains(bounds.northeast) && contains(bounds.southwest);
    }

    public LatLng getCenter() {
        return new LatLng((southwest.latitude + northeast.latitude) / 2, (southwest.longitude + northeast.longitude) / 2);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LatLngBounds)) return false;
        LatLngBounds that = (LatLngBounds) o;
        return southwest.equals(that.southwest) && northeast.equals(that.northeast);
    }

    @Override
    public int hashCode() {
        return 31 * southwest.hashCode() + northeast.hashCode();
    }

    @Override
    public String toString() {
        return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + '}';
    }

    public static final class Builder {
        private final List<LatLng> latLngs = new ArrayList<>();

        public Builder include(LatLng latLng) {
            if (latLng != null) {
                latLngs.add(latLng);
            }
            return this;
        }

        /**
         * The smallest bounds holding every included point, or null with fewer than two.
         */
        public LatLngBounds build() {
            if (latLngs.size() < 2) {
                return null;
            }
            double minLat = 90, minLng = 180, maxLat = -90, maxLng = -180;
            for (LatLng latLng : latLngs) {
                minLat = Math.min(minLat, latLng.latitude);
                minLng = Math.min(minLng, latLng.longitude);
                maxLat = Math.max(maxLat, latLng.latitude);
                maxLng = Math.max(maxLng, latLng.longitude);
            }
            return new LatLngBounds(new LatLng(minLat, minLng), new LatLng(maxLat, maxLng));
        }
    }
}
