/*
 * Gson model for one route entry: the JSON keys map to the public fields, and supportsVersion
 * decides whether the entry applies to a given app version code.
 */
package com.meituan.retail.c.android.mrn.router;

import com.google.gson.annotations.SerializedName;

public class HornMrnModel {
    @SerializedName("lowVersionCode")
    public int lowVersionCode;
    @SerializedName("highVersionCode")
    public int highVersionCode;
    /**
     * Gson keeps these initializers when a key is absent, so JSON without "enable" yields a model
     * that supports no version.
     */
    @SerializedName("enable")
    public boolean enable = false;
    @SerializedName("entryName")
    public String entryName = "";
    @SerializedName("componentName")
    public String componentName = "";
    @SerializedName("skeletonName")
    public String skeletonName = "";
    @SerializedName("modal")
    public boolean modal;
    @SerializedName("minVersion")
    public String minVersion = "";

    /**
     * Both ends are inclusive: with low 100 and high 200, versions 100 and 200 pass and 201 fails.
     */
    public boolean supportsVersion(int version) {
        return enable && lowVersionCode <= version && version <= highVersionCode;
    }

    @Override
    public String toString() {
        return "HornMrnModel{" +
                "lowVersionCode=" + lowVersionCode +
                ", highVersionCode=" + highVersionCode +
                ", enable=" + enable +
                ", entryName='" + entryName + '\'' +
                ", componentName='" + componentName + '\'' +
                ", skeletonName='" + skeletonName + '\'' +
                '}';
    }
}
