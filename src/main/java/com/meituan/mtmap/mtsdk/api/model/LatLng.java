/*
 * Immutable point of latitude, longitude and altitude. Construction rejects NaN and infinite
 * coordinates, replaces out-of-range ones with a fixed default point after reporting an error
 * through Sniffer, and reports an event for each valid construction. Points can cross Android
 * Parcels and convert to and from the render library's LatLng.
 */
package com.meituan.mtmap.mtsdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.FloatRange;

import com.meituan.android.common.sniffer.Sniffer;
import com.meituan.mtmap.mtsdk.core.MapSdkInfo;

/**
 * 经纬度类，封装了经纬度信息，可选打入z信息。
 */
public class LatLng implements Parcelable {

    public final double latitude;
    public final double longitude;
    public final double altitude;

    /**
     * 封装了经纬度信息的构造函数。
     *
     * @param latitude  纬度
     * @param longitude 经度
     */
    public LatLng(@FloatRange(from = -85.05112878, to = 85.05112878) double latitude, @FloatRange(from = -180.0, to = 180.0) double longitude) {
        // The two-argument form delegates with altitude 0.
        this(latitude, longitude, 0);
    }

    public LatLng(@FloatRange(from = -85.05112878, to = 85.05112878) double latitude, @FloatRange(from = -180.0, to = 180.0) double longitude, double altitude) {
        // NaN fails every comparison and would slip past the range checks below, so it is rejected
        // here along with infinity.
        if (Double.isNaN(latitude) || Double.isInfinite(latitude) || Double.isNaN(longitude) || Double.isInfinite(longitude)) {
            throw new IllegalArgumentException();
        }
        // 超出范围时上报异常并回退到默认坐标
        if (latitude < -85.05112878 || latitude > 85.05112878) {
            // 85.05112878 is the Web Mercator latitude limit; latitude is checked first, so when
            // both values are out of range only the latitude error is reported, and both
            // coordinates are replaced, not just the bad one.
            String message = String.format("latitude is %s, latitude must between %s and %s", String.valueOf(latitude), -85.05112878, 85.05112878);
            Sniffer.reportError("MD_map", "mt_sdk", "LatLng_Constructor", "IllegalArgumentException", MapSdkInfo.buildJsonMessage(message));
            latitude = 39.90850304161814;
            longitude = 116.39747477070638;
        } else if (longitude < -180 || longitude > 180) {
            String message = String.format("longitude is %s, longitude must between %s and %s", String.valueOf(longitude), -180.0, 180.0);
            Sniffer.reportError("MD_map", "mt_sdk", "LatLng_Constructor", "IllegalArgumentException", MapSdkInfo.buildJsonMessage(message));
            latitude = 39.90850304161814;
            longitude = 116.39747477070638;
        } else {
            Sniffer.reportEvent("MD_map", "mt_sdk", "LatLng_Constructor");
        }
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    /**
     * Reads the three doubles in writeToParcel's order and skips the range check and reporting
     * done by the public constructors.
     */
    protected LatLng(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
        altitude = in.readDouble();
    }

    public static final Creator<LatLng> CREATOR = new Creator<LatLng>() {
        @Override
        public LatLng createFromParcel(Parcel in) {
            return new LatLng(in);
        }

        @Override
        public LatLng[] newArray(int size) {
            return new LatLng[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(altitude);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass())
            return false;

        LatLng latLng = (LatLng) o;

        // Each component may differ by up to 1e-7; for example latitudes 39.9 and 39.90000005
        // compare equal.
        if (Math.abs(latLng.latitude - latitude) > 1e-7) return false;
        if (Math.abs(latLng.longitude - longitude) > 1e-7) return false;
        if (Math.abs(latLng.altitude - altitude) > 1e-7) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // equals() compares with a tolerance, so points it treats as equal must share one hash value.
        return 0;
    }

    @Override
    public String toString() {
        return "LatLng{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", altitude=" + altitude +
                '}';
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Altitude passes through unchanged to the render type.
     */
    public com.meituan.mtmap.rendersdk.LatLng toRender() {
        return new com.meituan.mtmap.rendersdk.LatLng(this.latitude, this.longitude, this.altitude);
    }

    /**
     * Goes through the checking constructor, so out-of-range render coordinates are reported and
     * replaced; null input gives null.
     */
    public static LatLng getFromRender(com.meituan.mtmap.rendersdk.LatLng in) {
        if (in == null) {
            return null;
        }
        return new LatLng(in.latitude, in.longitude, in.altitude);
    }
}
