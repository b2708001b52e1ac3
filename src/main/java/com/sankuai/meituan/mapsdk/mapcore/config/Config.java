package com.sankuai.meituan.mapsdk.mapcore.config;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The map SDK's remote config: which map type each range of installs (by uuid) gets.
 */
@Keep
public class Config {
    @SerializedName("mapType")
    private MapType mapType;

    public MapType getMapType() {
        return mapType;
    }
}
