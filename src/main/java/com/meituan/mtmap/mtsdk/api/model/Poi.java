package com.meituan.mtmap.mtsdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A point of interest of the base map that was tapped.
 */
public class Poi implements Parcelable {
    private final LatLng coordinate;
    private final String name;
    private final String poiId;

    public Poi(LatLng coordinate, String name, String poiId) {
        this.coordinate = coordinate;
        this.name = name;
        this.poiId = poiId;
    }

    protected Poi(Parcel in) {
        coordinate = in.readParcelable(LatLng.class.getClassLoader());
        name = in.readString();
        poiId = in.readString();
    }

    public LatLng getCoordinate() {
        return coordinate;
    }

    public String getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(coordinate, flags);
        dest.writeString(name);
        dest.writeString(poiId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Poi> CREATOR = new Creator<Poi>() {
        @Override
        public Poi createFromParcel(Parcel in) {
            return new Poi(in);
        }

        @Override
        public Poi[] newArray(int size) {
            return new Poi[size];
        }
    };
}
