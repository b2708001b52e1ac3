/*
 * Holds the list of uuid ranges, parsed by Gson from the "uuid" key and carried through Parcels,
 * and picks a map type for an install. getRealMapType walks the ranges in list order and returns
 * the type of the first range that holds the uuid's last hex digit. An empty uuid, a null list or
 * no match gives Integer.MIN_VALUE.
 */
package com.sankuai.meituan.mapsdk.mapcore.config;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
@Deprecated
public class MapType implements Parcelable {
    public static final Creator<MapType> CREATOR = new Creator<MapType>() {
        @Override
        public MapType createFromParcel(Parcel source) {
            return new MapType(source);
        }

        @Override
        public MapType[] newArray(int size) {
            return new MapType[size];
        }
    };
    @SerializedName("uuid")
    @Keep
    private List<UUID> uuids;

    public MapType() {
    }

    protected MapType(Parcel in) {
        // This must read exactly what writeToParcel writes: one typed list of UUID.
        this.uuids = in.createTypedArrayList(UUID.CREATOR);
    }

    public List<UUID> getUuids() {
        return uuids;
    }

    public MapType setUuids(List<UUID> uuids) {
        this.uuids = uuids;
        return this;
    }

    public int getRealMapType(String uuid) {
        if (TextUtils.isEmpty(uuid) || uuids == null) return Integer.MIN_VALUE;
        // When ranges overlap, the earlier entry wins. For example, with "0-7" giving type 1 and
        // "5-f" giving type 2, a uuid ending in 6 gets 1.
        for (UUID uuidItem : uuids) {
            if (uuidItem.isInclude(uuid)) {
                return uuidItem.getType();
            }
        }
        return Integer.MIN_VALUE;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.uuids);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
