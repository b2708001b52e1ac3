/*
 * Immutable latitude/longitude pair that can travel in a Parcel. equals compares both doubles with
 * Double.compare, and hashCode hashes the same bit patterns, so the two agree and equal points
 * work as hash keys.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LatLng implements Parcelable {
    public final double latitude;
    public final double longitude;
    /**
     * Reads longitude first, then latitude, mirroring writeToParcel; changing one order without
     * the other swaps the coordinates.
     */
    public static final Creator<LatLng> CREATOR = new Creator<LatLng>() {
        @Override
        public LatLng createFromParcel(android.os.Parcel parcel) {
            double longitude = parcel.readDouble();
            double latitude = parcel.readDouble();

            return new LatLng(latitude, longitude);
        }

        @Override
        public LatLng[] newArray(int i) {
            return new LatLng[i];
        }
    };

    public LatLng(double latitude, double longitude){
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + this.latitude + "," + this.longitude + ")";
    }
    /**
     * getClass rather than instanceof means a subclass instance never equals a plain LatLng;
     * Double.compare makes NaN equal NaN and 0.0 differ from -0.0.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other != null && this.getClass() == other.getClass()) {
            LatLng that = (LatLng)other;
            return Double.compare(that.latitude, this.latitude) == 0 && Double.compare(that.longitude, this.longitude) == 0;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Folds each coordinate's 64 bits into 32 by XOR of the high and low halves, then combines
        // them as 31 times the latitude hash plus the longitude hash.
        long bits = Double.doubleToLongBits(this.latitude);
        int result = (int)(bits ^ bits >>> 32);
        bits = Double.doubleToLongBits(this.longitude);
        result = 31 * result + (int)(bits ^ bits >>> 32);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.latitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
