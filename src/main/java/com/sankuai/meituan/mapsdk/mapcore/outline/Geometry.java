/*
 * Holds region outline data read from JSON, with Gson mapping the keys dalu and taiwan onto the
 * two three-level coordinate lists through the SerializedName annotations. The setters store the
 * lists as given, and each region getter wraps the stored list in a new MainlandRegions or
 * TaiwanRegions object.
 */
package com.sankuai.meituan.mapsdk.mapcore.outline;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 区域轮廓数据
 * {
 * "version": "",
 * "dalu": [[...]],
 * "taiwan": [[[]]]
 * }
 */
@Keep
public class Geometry {
    @Keep
    private String version;
    @Keep
    @SerializedName("dalu")
    private ArrayList<ArrayList<ArrayList<Double>>> mainlands;
    @Keep
    @SerializedName("taiwan")
    private ArrayList<ArrayList<ArrayList<Double>>> taiwans;

    @Keep
    public void setVersion(String version) {
        this.version = version;
    }

    @Keep
    public void setMainlands(ArrayList<ArrayList<ArrayList<Double>>> mainlands) {
        this.mainlands = mainlands;
    }

    @Keep
    public void setTaiwans(ArrayList<ArrayList<ArrayList<Double>>> taiwans) {
        this.taiwans = taiwans;
    }

    @Keep
    public String getVersion() {
        return version;
    }

    @Keep
    public MainlandRegions getMainlands() {
        // A new wrapper is built on every call around the same stored list, and a list that was
        // never set reaches the constructor as null.
        return new MainlandRegions(mainlands);
    }

    @Keep
    public TaiwanRegions getTaiwan() {
        return new TaiwanRegions(taiwans);
    }
}
