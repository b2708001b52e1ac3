/*
 * Latitude and longitude bounding box held as southwest and northeast corners, built by Builder2.
 * The builder grows the latitude range by plain min and max. Its longitude range can wrap across
 * the antimeridian, leaving minLng above maxLng. The public constructor feeds both corners through
 * a builder, so corners given in the wrong order come out sorted. The private constructor copies a
 * builder's ranges as they are.
 */
package com.meituan.qcs.android.map.model;

import android.support.annotation.NonNull;

/**
 * 经纬度包围盒
 */
public class LatLngBounds2 {

    public final LatLng southwest;

    public final LatLng northeast;

    public LatLngBounds2(@NonNull LatLng southwest, @NonNull LatLng northeast) {
        // For (10, 170) and (20, -170), the first include sets both longitudes to 170. The second
        // picks maxLng = -170 because extending east costs 20 degrees against 340 west. The result
        // is a 20 degree box across the antimeridian with southwest (10, 170) and northeast (20,
        // -170).
        Builder2 builder = builder().include(southwest).include(northeast);
        this.southwest = new LatLng(builder.minLat, builder.minLng);
        this.northeast = new LatLng(builder.maxLat, builder.maxLng);
    }

    private LatLngBounds2(Builder2 builder) {
        // Keeps the builder's span as it is, even when it is wider than 180 degrees.
        this.southwest = new LatLng(builder.minLat, builder.minLng);
        this.northeast = new LatLng(builder.maxLat, builder.maxLng);
    }


    public static Builder2 builder() {
        return new Builder2();
    }

    public String toString() {
        return "LatLngBounds{southwest:" + (this.southwest != null ? "La" + this.southwest.latitude + ",Lng" +
                this.southwest.longitude : "") + " || northeast:" + (this.northeast != null ? "La" + this.northeast
                .latitude + ",Lng" + this.northeast.longitude : "") + "}";
    }

    /**
     * Degrees from `to` eastward to `from`; the added 360 keeps Java's remainder non-negative for
     * longitudes in [-180, 180], e.g. (170, -170) gives 340.
     */
    private static double eastDistance(double from, double to) {
        return (from - to + 360.0D) % 360.0D;
    }

    /**
     * Degrees from `from` eastward to `to`, e.g. (170, -170) gives 20; include compares this
     * against eastDistance to choose which longitude edge to move.
     */
    private static double westDistance(double from, double to) {
        return (to - from + 360.0D) % 360.0D;
    }

    public static final class Builder2 {
        /**
         * Latitudes start at +Infinity and -Infinity so the first include sets both, and
         * longitudes start at NaN to mark that nothing has been included yet.
         */
        public double minLat = 1.0D / 0.0;
        public double maxLat = -1.0D / 0.0;
        public double minLng = 0.0D / 0.0;
        public double maxLng = 0.0D / 0.0;

        public Builder2() {
        }

        public final Builder2 include(LatLng point) {
            this.minLat = Math.min(this.minLat, point.latitude);
            this.maxLat = Math.max(this.maxLat, point.latitude);
            double longitude = point.longitude;
            // The first point sets both longitude edges to its own longitude.
            if (Double.isNaN(this.minLng)) {
                this.minLng = longitude;
                this.maxLng = longitude;
            } else if (!this.containsLongitude(longitude)) {
                // The edge needing the shorter extension moves; on a tie the comparison is false,
                // so maxLng moves.
                if (LatLngBounds2.eastDistance(this.minLng, longitude) < LatLngBounds2.westDistance(this.maxLng, longitude)) {
                    this.minLng = longitude;
                } else {
                    this.maxLng = longitude;
                }
            }

            return this;
        }

        private boolean containsLongitude(double longitude) {
            // When minLng is greater than maxLng the range wraps: min 170 and max -170 contain 175
            // and -175 but not 0.
            if (this.minLng <= this.maxLng) {
                return this.minLng <= longitude && longitude <= this.maxLng;
            } else {
                return this.minLng <= longitude || longitude <= this.maxLng;
            }
        }

        public final LatLngBounds2 build() {
            // With nothing included, the longitudes stay NaN, so isValid fails on both corners.
            return new LatLngBounds2(this);
        }
    }

}
