package com.meituan.mtmap.mtsdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A round hole cut out of a circle: a center and a radius in meters.
 */
public class CircleHoleOptions implements Parcelable {
    private LatLng center;
    private double radius;

    public CircleHoleOptions() {
    }

    protected CircleHoleOptions(Parcel in) {
        center = in.readParcelable(LatLng.class.getClassLoader());
        radius = in.readDouble();
    }

    public CircleHoleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleHoleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(center, flags);
        dest.writeDouble(radius);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CircleHoleOptions> CREATOR = new Creator<CircleHoleOptions>() {
        @Override
        public CircleHoleOptions createFromParcel(Parcel in) {
            return new CircleHoleOptions(in);
        }

        @Override
        public CircleHoleOptions[] newArray(int size) {
            return new CircleHoleOptions[size];
        }
    };
}
