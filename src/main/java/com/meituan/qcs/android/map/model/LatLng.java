/*
 * Immutable latitude and longitude pair, parcelled as two doubles in that order. equals treats
 * points less than 1 m apart as equal, using Location.distanceBetween. hashCode is a constant so
 * that equal points always share a hash. isValid checks the two ranges, and toMapLatLng copies the
 * pair into the mapsdk's point type.
 */
package com.meituan.qcs.android.map.model;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 地理坐标类，类似于Android的{@link android.location.Location}
 *
 */
public class LatLng implements Parcelable {

    public final double latitude;

    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "LatLng{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }

    // 两点距离小于1米即视为相等
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            LatLng other = (LatLng) o;
            float [] results=new float [1];
            // distanceBetween writes the distance in metres into results[0]; one degree of
            // latitude is about 111 km, so 0.00001 degrees apart is about 1.1 m and not equal.
            Location.distanceBetween(other.latitude,other.longitude,this.latitude,this.longitude,results);
            // The bound is strict, so points exactly 1 m apart count as different.
            return 	results[0]<1;
        } else {
            return false;
        }
    }

    // equals按距离容差判断，任何按坐标计算的哈希都可能让相等的点不同，故返回常量
    public int hashCode() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Latitude is written first; createFromParcel must read in the same order or the two
        // values swap.
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds through the constructor, so a parcelled point comes back as a new LatLng with the
     * same values.
     */
    public static final Creator<LatLng> CREATOR = new Creator() {
        public LatLng createFromParcel(Parcel source) {
            double latitude = source.readDouble();
            double longitude = source.readDouble();
            return new LatLng(latitude, longitude);
        }

        public LatLng[] newArray(int size) {
            return new LatLng[size];
        }
    };

    public boolean isValid(){
        // Latitude must be within [-90, 90] and longitude within [-180, 180], bounds included:
        // (90, 180) passes, (90.1, 0) fails.
        return longitude>=-180 && longitude<=180 && !Double.isNaN(longitude) && !Double.isInfinite(longitude) && latitude>=-90 && latitude<=90 && !Double.isNaN(latitude) && !Double.isInfinite(latitude);
    }

    /**
     * This point as the vendor-neutral map's.
     */
    public com.sankuai.meituan.mapsdk.maps.model.LatLng toMapLatLng() {
        // Creates a new mapsdk LatLng with the same two values on every call.
        return new com.sankuai.meituan.mapsdk.maps.model.LatLng(latitude, longitude);
    }
}
