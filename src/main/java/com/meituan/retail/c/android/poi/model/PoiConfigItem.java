/*
 * Gson model of a store's configuration: the store id, a list of untyped propaganda entries, and
 * an optional image with its url, size and title.
 */
package com.meituan.retail.c.android.poi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PoiConfigItem implements Serializable {

    //门店id
    @SerializedName("poiId")
    public long poiId;

    /**
     * Elements are untyped, so Gson fills them with its generic maps, lists and primitives.
     */
    @SerializedName("propagandas")
    public List<Object> propagandas;

    //闪图
    @SerializedName("propagandaImage")
    public PropagandaImage propagandaImage;


    public static class PropagandaImage implements Serializable {
        @SerializedName("url")
        public String url;
        @SerializedName("width")
        public int width;
        @SerializedName("height")
        public int height;
        @SerializedName("title")
        public String title;
    }
}
