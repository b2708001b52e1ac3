package com.meituan.mtmap.mtsdk.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.meituan.mtmap.mtsdk.api.model.CameraPosition;
import com.meituan.mtmap.mtsdk.api.model.LatLng;

/**
 * The map state kept across a saved instance state: the camera.
 */
public class MapMemo implements Parcelable {
    private CameraPosition cameraPosition;

    public MapMemo() {
    }

    protected MapMemo(Parcel in) {
        if (in.readByte() != 0) {
            LatLng target = in.readParcelable(LatLng.class.getClassLoader());
            cameraPosition = new CameraPosition(target, in.readDouble(), in.readDouble(), in.readDouble());
        }
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setCameraPosition(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (cameraPosition == null ? 0 : 1));
        if (cameraPosition != null) {
            dest.writeParcelable(cameraPosition.target, flags);
            dest.writeDouble(cameraPosition.zoom);
            dest.writeDouble(cameraPosition.tilt);
            dest.writeDouble(cameraPosition.bearing);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MapMemo> CREATOR = new Creator<MapMemo>() {
        @Override
        public MapMemo createFromParcel(Parcel in) {
            return new MapMemo(in);
        }

        @Override
        public MapMemo[] newArray(int size) {
            return new MapMemo[size];
        }
    };
}
