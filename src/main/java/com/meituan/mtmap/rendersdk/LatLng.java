/*
 * Holds an immutable geographic point whose latitude and longitude are checked on construction
 * against the limits in MapConstant, with altitude left unchecked. Parcelable support writes and
 * reads the three doubles in a fixed order. Equality compares each component within a small
 * tolerance, so hashCode returns a constant to stay consistent with it.
 */
package com.meituan.mtmap.rendersdk;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.FloatRange;

/**
 * A geographic point with latitude, longitude and altitude
 */

public class LatLng implements Parcelable, Cloneable {

    /**
     * Per-component tolerance for equals; latitudes 10.0 and 10.00000005 differ by 5e-8, which is
     * within it, so they count as equal.
     */
    private static final double ERROR_CONSTANT = 0.0000001d;

    public static final Parcelable.Creator<LatLng> CREATOR = new Parcelable.Creator<LatLng>() {
        @Override
        public LatLng createFromParcel(Parcel source) {
            return new LatLng(source);
        }

        @Override
        public LatLng[] newArray(int size) {
            return new LatLng[size];
        }
    };
    public final double latitude;
    public final double longitude;
    public final double altitude;

    public LatLng(@FloatRange(from = MapConstant.MIN_LATITUDE, to = MapConstant.MAX_LATITUDE) double latitude,
                  @FloatRange(from = MapConstant.MIN_LONGITUDE, to = MapConstant.MAX_LONGITUDE) double longitude,
                  double altitude) {
        // NaN must be rejected here because every comparison with NaN is false, so the range
        // checks below would let it through.
        if (Double.isNaN(latitude) || Double.isInfinite(latitude) || Double.isNaN(longitude) || Double.isInfinite(longitude)) {
            throw new IllegalArgumentException();
        }
        // For example, latitude 86.0 is above 85.05112878 and throws, while 85.0 passes.
        if (latitude < MapConstant.MIN_LATITUDE || latitude > MapConstant.MAX_LATITUDE) {
            throw new IllegalArgumentException(String.format("latitude is %s, latitude must between %s and %s",
                    String.valueOf(latitude), MapConstant.MIN_LATITUDE, MapConstant.MAX_LATITUDE));
        }
        if (longitude < MapConstant.MIN_LONGITUDE || longitude > MapConstant.MAX_LONGITUDE) {
            throw new IllegalArgumentException(String.format("longitude must between %s and %s",
                    MapConstant.MIN_LONGITUDE, MapConstant.MAX_LONGITUDE));
        }
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    public LatLng(double latitude, double longitude) {
        // Altitude defaults to 0 when only latitude and longitude are given.
        this(latitude, longitude, 0);
    }

    /**
     * Reads latitude, longitude and altitude in the same order that writeToParcel writes them;
     * changing either order alone would swap fields.
     */
    protected LatLng(Parcel in) {
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.altitude = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.altitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LatLng latLng = (LatLng) o;
        // Each component is tested separately, so 1e-7 apart on all three axes still counts as
        // equal.
        if (Math.abs(latLng.latitude - latitude) > ERROR_CONSTANT) {
            return false;
        }
        if (Math.abs(latLng.longitude - longitude) > ERROR_CONSTANT) {
            return false;
        }
        return Math.abs(latLng.altitude - altitude) <= ERROR_CONSTANT;
    }

    @Override
    public int hashCode() {
        final int prime = 31;

        // equals uses a tolerance, which is not transitive, so points that are equal may have any
        // coordinates within it; the hash therefore cannot depend on the coordinates.
        return prime;
    }

    @Override
    public String toString() {
        return "LatLng{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", altitude=" + altitude +
                '}';
    }

    /**
     * The default shallow copy is enough because every field is a final primitive.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
