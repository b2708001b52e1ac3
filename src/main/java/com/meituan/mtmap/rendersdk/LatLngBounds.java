package com.meituan.mtmap.rendersdk;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Quadrangle LatLngBounds.
 */
public class LatLngBounds implements Parcelable {

    /**
     * Edge tolerance in degrees for contains. Points up to this far outside an edge still count as
     * inside.
     */
    private static final float ERROR_UNIT = 0.000001f;

    public static final Creator<LatLngBounds> CREATOR = new Creator<LatLngBounds>() {
        @Override
        public LatLngBounds createFromParcel(Parcel source) {
            return new LatLngBounds(source);
        }

        @Override
        public LatLngBounds[] newArray(int size) {
            return new LatLngBounds[size];
        }
    };

    /**
     * latLng of the north-east corner of the bounds
     */
    public final LatLng northeast;

    /**
     * latLng of the south-west corner of the bounds
     */
    public final LatLng southwest;

    /**
     * The method initializes the LatLng square bounds.
     *
     * @param southwest LatLngBounds the lower left corner of the map
     * @param northeast LatLngBounds in the upper right corner of the map
     */
    public LatLngBounds(@NonNull LatLng southwest, @NonNull LatLng northeast) {
        // Corners are stored as given, with no check that southwest lies south and west of
        // northeast.
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /**
     * Reads northeast before southwest, matching the order in writeToParcel.
     */
    protected LatLngBounds(Parcel in) {
        this.northeast = in.readParcelable(LatLng.class.getClassLoader());
        this.southwest = in.readParcelable(LatLng.class.getClassLoader());
    }

    /**
     * The start values are inverted, so the first point sets every bound. An empty list leaves
     * latitude -90, which makes the LatLng constructor throw. Longitudes use a plain min/max, so
     * points at 170 and -170 give bounds from -170 to 170.
     */
    static LatLngBounds fromLatLngs(List<? extends LatLng> points) {
        double minLat = 90., minLon = 180., maxLat = -90., maxLon = -180;
        for (LatLng point : points) {
            double lat = point.latitude, lon = point.longitude;
            minLat = Math.min(minLat, lat);
            minLon = Math.min(minLon, lon);

            maxLat = Math.max(maxLat, lat);
            maxLon = Math.max(maxLon, lon);
        }
        LatLng northeast = new LatLng(maxLat, maxLon);
        LatLng southwest = new LatLng(minLat, minLon);
        return new LatLngBounds(southwest, northeast);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Whether a point is in Bounds range
     *
     * @param point checked points
     * @return whether include
     */
    public boolean contains(LatLng point) {
        // A null point is never contained.
        if (point == null) {
            return false;
        }
        double lat = point.latitude;
        double lon = point.longitude;

        // All edges are inclusive, widened by ERROR_UNIT.
        return lat <= (northeast.latitude + ERROR_UNIT) && lat >= (southwest.latitude - ERROR_UNIT) &&
                lon <= (northeast.longitude + ERROR_UNIT) && lon >= (southwest.longitude - ERROR_UNIT);
    }

    @Override
    public String toString() {
        return "LatLngBounds{"
                + "northeast=" + northeast
                + ", southwest=" + southwest
                + '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LatLngBounds latLngBounds = (LatLngBounds) o;
        // Uses LatLng's tolerant equality for both corners.
        if (!northeast.equals(latLngBounds.northeast)) return false;
        return southwest.equals(latLngBounds.southwest);
    }

    @Override
    public int hashCode() {
        int result = northeast.hashCode();
        result = 31 * result + southwest.hashCode();
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean contains(LatLngBounds bounds) {
        // Checking two opposite corners is enough because both bounds are axis-aligned boxes.
        return bounds != null && contains(bounds.northeast) && contains(bounds.southwest);
    }

    /**
     * Returns the smallest bounds that contains these bounds and the given point.
     */
    private LatLngBounds including(LatLng point) {
        return new Builder()
                .include(this.northeast)
                .include(this.southwest)
                .include(point)
                .build();
    }

    /**
     * Determine whether there is an Intersect relationship between Bounds and incoming
     * Bounds is thought to contain at the edge
     *
     * @param latLngBounds the other LatLngBounds
     * @return whether or not to intersect
     */
    public boolean intersects(LatLngBounds latLngBounds) {
        // Edges count as touching. Both directions are checked.
        return latLngBounds != null && (this.intersect(latLngBounds) || latLngBounds.intersect(this));
    }

    private boolean intersect(LatLngBounds latLngBounds) {
        // True when the two longitude spans overlap and the two latitude spans overlap.
        return latLngBounds.southwest.longitude <= this.northeast.longitude &&
                latLngBounds.northeast.longitude >= this.southwest.longitude &&
                latLngBounds.southwest.latitude <= this.northeast.latitude &&
                latLngBounds.northeast.latitude >= this.southwest.latitude;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.northeast, flags);
        dest.writeParcelable(this.southwest, flags);
    }

    public LatLng getCenter() {
        // Plain average of the corners, e.g. southwest (30, 100) and northeast (40, 120) give (35,
        // 110).
        return new LatLng((southwest.latitude + northeast.latitude) / 2, (southwest.longitude + northeast.longitude) / 2);
    }

    /**
     * Builder, manages multiple points
     */
    public static final class Builder {
        private List<LatLng> latLngList = new ArrayList<>();

        public Builder() {
        }

        /**
         * The list is not cleared, so later includes add to the same points.
         */
        public LatLngBounds build() {
            // Returns null for fewer than two points, so callers must handle null.
            if (latLngList.size() < 2) {
                return null;
            }
            return LatLngBounds.fromLatLngs(latLngList);
        }

        public Builder includes(List<LatLng> latLngs) {
            // Duplicates are kept but do not change the result. A null element makes build throw.
            latLngList.addAll(latLngs);
            return this;
        }

        public Builder include(@NonNull LatLng latLng) {
            latLngList.add(latLng);
            return this;
        }
    }


}
