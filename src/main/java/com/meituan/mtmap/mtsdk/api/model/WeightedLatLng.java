package com.meituan.mtmap.mtsdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A heat-map point: a position, its weight and its radius.
 */
public class WeightedLatLng implements Parcelable {
    private final LatLng latLng;
    private float weight;
    private float radius;

    public WeightedLatLng(LatLng latLng, float weight, float radius) {
        this.latLng = latLng;
        this.weight = weight;
        this.radius = radius;
    }

    protected WeightedLatLng(Parcel in) {
        latLng = in.readParcelable(LatLng.class.getClassLoader());
        weight = in.readFloat();
        radius = in.readFloat();
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(latLng, flags);
        dest.writeFloat(weight);
        dest.writeFloat(radius);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WeightedLatLng> CREATOR = new Creator<WeightedLatLng>() {
        @Override
        public WeightedLatLng createFromParcel(Parcel in) {
            return new WeightedLatLng(in);
        }

        @Override
        public WeightedLatLng[] newArray(int size) {
            return new WeightedLatLng[size];
        }
    };
}
