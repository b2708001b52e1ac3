package com.sankuai.meituan.mapsdk.maps.model;

import android.support.annotation.NonNull;

/**
 * The bounds may cross the anti-meridian. Then southwest.longitude is greater than
 * northeast.longitude, and contains() tests the wrapped range.
 */
public class LatLngBounds2 {

    public final LatLng southwest;
    public final LatLng northeast;



    /**
     * Creates a geographical bounding box with the specified corners.
     *
     * @param southwest The south-west corner of the bounding box.
     * @param northeast The north-east corner of the bounding box.
     * @throws NullPointerException if either {@code southwest} or {@code northeast} is null.
     */
    public LatLngBounds2(@NonNull LatLng southwest, @NonNull LatLng northeast) {
        // The corners are not kept as given. Both pass through Builder, so latitudes become the
        // min and max, and longitude takes the narrower span. For example, (0,10),(0,-100) gives a
        // southwest longitude of -100 and a northeast longitude of 10, while (-10,170),(10,-170)
        // keeps the 20-degree wrapped span.
        Builder builder = new Builder()
                .include(southwest)
                .include(northeast);
        this.southwest = new LatLng(builder.minLatitude, builder.minLongitude);
        this.northeast = new LatLng(builder.maxLatitude, builder.maxLongitude);
    }

    private LatLngBounds2(Builder builder) {
        // Keeps the builder's span as it is, even when it is wider than 180 degrees.
        this.southwest = new LatLng(builder.minLatitude, builder.minLongitude);
        this.northeast = new LatLng(builder.maxLatitude, builder.maxLongitude);
    }

    /**
     * Returns true iff the point is within the bounds (edges inclusive).
     */
    public boolean contains(@NonNull LatLng point) {
        return containsLatitude(point.latitude) && containsLongitude(point.longitude);
    }

    /**
     * Returns true iff the latitude is within the south-north range (edges inclusive).
     */
    private boolean containsLatitude(double lat) {
        return southwest.latitude <= lat && lat <= northeast.latitude;
    }

    /**
     * Returns true iff the longitude is within the west-east range (edges inclusive).
     */
    private boolean containsLongitude(double lng) {
        if (southwest.longitude <= northeast.longitude) {
            return southwest.longitude <= lng && lng <= northeast.longitude;
        } else {
            // Bounds cross the anti-meridian.
            return southwest.longitude <= lng || lng <= northeast.longitude;
        }
    }

    @Override
    public String toString() {
        if (southwest != null && northeast != null) {
            return southwest + "," + northeast;
        }
        return "";
    }


    //计算经度的变化范围,如Lon由30.45到90.67,west就是30.45，east就是90.67
    private static double westwardDistance(double thisWest, double anotherEast) {
        // The result is in [0, 360) for longitudes within ±180. For example, westward(30, 10) is
        // 20 and westward(10, 30) is 340.
        return (thisWest - anotherEast + 360) % 360;
    }

    private static double eastwardDistance(double thisEast, double anotherWest) {
        // For example, eastward(30, 50) is 20 and eastward(50, 30) is 340.
        return (anotherWest - thisEast + 360) % 360;
    }


    /**
     * 构建者模式
     * 用于增量添加LatLng 边界
     */
    public static final class Builder {

        /**
         * Infinite starting latitudes let the first include set both latitudes. A NaN longitude
         * marks that no point has been added yet. A point with a NaN longitude leaves that mark in
         * place, so the next point resets both longitudes.
         */
        public double minLatitude = Double.POSITIVE_INFINITY; //最小纬度
        public double maxLatitude = Double.NEGATIVE_INFINITY;
        public double minLongitude = Double.NaN;
        public double maxLongitude = Double.NaN;

        /**
         * Extends this instance to contain {@code point}. If necessary, either the west or the east
         * bound can be change to make the bounds as narrow as possible.
         */
        public final Builder include(LatLng point) {
            minLatitude = Math.min(minLatitude, point.latitude);
            maxLatitude = Math.max(maxLatitude, point.latitude);

            double lng = point.longitude;

            if (Double.isNaN(minLongitude)) { //判断是否为NaN
                //如果现在是没有经纬度信息，或 经度本身都为 NaN
                minLongitude = lng;
                maxLongitude = lng;
            } else {
                //包含了lng
                if (containsLongitude(lng)) {
                    return this;
                }
                // Widens toward whichever side is nearer, and moves the east bound on a tie. For
                // example, a span of 170..170 plus -170 gives westward 340 and eastward 20, so
                // east becomes -170 and the span wraps.
                if (westwardDistance(minLongitude, lng) < eastwardDistance(maxLongitude, lng)) {
                    minLongitude = lng;
                } else {
                    maxLongitude = lng;
                }
            }
            return this;
        }

        //注意边界重合
        private boolean containsLongitude(double lng) {
            // Edges count as inside, so including a point already on the boundary changes nothing.
            if (minLongitude <= maxLongitude) {
                return minLongitude <= lng && lng <= maxLongitude;
            } else {
                return minLongitude <= lng || lng <= maxLongitude;
            }
        }

        /**
         * With no points included, the longitudes stay NaN, so contains() is false for every
         * point.
         */
        public final LatLngBounds2 build() {
            return new LatLngBounds2(this);
        }
    }

}
