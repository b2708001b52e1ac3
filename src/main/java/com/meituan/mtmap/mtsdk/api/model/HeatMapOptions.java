/*
 * Holds heat-map settings (plain points, weighted points, colour stops, radius, alpha, z-index and
 * point shape) built through chained setters, and carries them across Android Parcels. The colors
 * setter makes the stop at position 0.0 opaque black, copying or rewriting the caller's map when
 * it is not. writeToParcel and the Parcel constructor handle fields in the same order, with -1
 * standing for a null colour map or a null type.
 */
package com.meituan.mtmap.mtsdk.api.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.meituan.mtmap.mtsdk.core.utils.LogUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HeatMapOptions implements Parcelable {
    /**
     * Unset fields keep these defaults; weightedData, latLngs and colors stay null until set.
     */
    private float zIndex  = 0.0f;
    private List<WeightedLatLng> weightedData;
    private float radius = 10.0f;
    private List<LatLng> latLngs;
    private Map<Float, Integer> colors;
    private float alpha = 1.f;
    private HeatMapType heatMapType = HeatMapType.Circle;

    public float getzIndex() {
        return zIndex;
    }

    public HeatMapOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public List<WeightedLatLng> getWeightedData() {
        return weightedData;
    }

    public HeatMapOptions weightedData(List<WeightedLatLng> weightedData) {
        this.weightedData = weightedData;
        return this;
    }

    public float getRadius() {
        return radius;
    }

    public HeatMapOptions radius(float radius) {
        this.radius = radius;
        return this;
    }

    public List<LatLng> getLatLngs() {
        return latLngs;
    }

    public HeatMapOptions latLngs(List<LatLng> latLngs) {
        this.latLngs = latLngs;
        return this;
    }

    public Map<Float, Integer> getColors() {
        return colors;
    }

    public HeatMapOptions colors(Map<Float, Integer> colors) {
        // Without a 0.0 key, a black stop is inserted first and the caller's stops follow in the
        // caller's map iteration order.
        if(!colors.containsKey(0.0f)){
            Map<Float, Integer> coloredMap = new LinkedHashMap<>();
            coloredMap.put(0.0f, Color.rgb(0, 0, 0));
            coloredMap.putAll(colors);
            // The caller's map is left untouched; only its entries are copied.
            this.colors = coloredMap;
        }
        else if(colors.get(0.0f) == null || colors.get(0.0f) == Color.rgb(0, 0, 0)){
            // A 0.0 key mapped to null or already to black keeps the caller's map object itself,
            // not a copy.
            this.colors = colors;
        }
        else if(colors.get(0.0f) != Color.rgb(0, 0, 0)){
            // Example: {0.0: red, 0.5: blue} becomes {0.0: black, 0.01: red, 0.5: blue}, the
            // original 0.0 colour moving to 0.01.
            LogUtil.warning("The position of colors[0.0f] should be Color.rgb(0, 0, 0). We have modified your colors[0.0f] to colors[0.01f].");
            Map<Float, Integer> coloredMap = new LinkedHashMap<>();
            coloredMap.put(0.0f, Color.rgb(0, 0, 0));
            for(Map.Entry<Float, Integer> color : colors.entrySet()){
                if(color.getKey() == 0.0f){
                    coloredMap.put(0.01f, color.getValue());
                }
                else{
                    coloredMap.put(color.getKey(), color.getValue());
                }
            }
            // After its entries are copied the caller's map is emptied, so the map passed in is
            // left with no stops.
            colors.clear();
            this.colors = coloredMap;
        }
        return this;
    }


    public float getAlpha() {
        return alpha;
    }

    public HeatMapOptions alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public HeatMapType getHeatMapType() {
        return heatMapType;
    }

    public HeatMapOptions heatMapType(HeatMapType heatMapType) {
        this.heatMapType = heatMapType;
        return this;
    }

    public static final Creator<HeatMapOptions> CREATOR = new Creator<HeatMapOptions>() {
        @Override
        public HeatMapOptions createFromParcel(Parcel in) {
            return new HeatMapOptions(in);
        }

        @Override
        public HeatMapOptions[] newArray(int size) {
            return new HeatMapOptions[size];
        }
    };

    public HeatMapOptions(){

    }
    protected HeatMapOptions(Parcel in){
        this.weightedData = in.createTypedArrayList(WeightedLatLng.CREATOR);
        int size = in.readInt();
        // A size of -1 marks a colour map that was null when written; otherwise that many key and
        // value pairs follow.
        this.colors = size < 0 ? null : new HashMap<Float, Integer>(size);
        for (int i = 0; i < size; i++) {
            Float key = (Float) in.readValue(Float.class.getClassLoader());
            Integer value = (Integer) in.readValue(Integer.class.getClassLoader());
            this.colors.put(key, value);
        }
        this.radius = in.readFloat();
        this.latLngs = in.createTypedArrayList(LatLng.CREATOR);
        this.alpha = in.readFloat();
        this.zIndex = in.readFloat();
        int type = in.readInt();
        // The type is stored by ordinal, so reordering or inserting HeatMapType constants changes
        // how already written Parcels decode.
        this.heatMapType = type < 0 ? null : HeatMapType.values()[type];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.weightedData);
        dest.writeInt(this.colors == null ? -1 : this.colors.size());
        if (this.colors != null) {
            for (Map.Entry<Float, Integer> entry : this.colors.entrySet()) {
                dest.writeValue(entry.getKey());
                dest.writeValue(entry.getValue());
            }
        }
        dest.writeFloat(this.radius);
        dest.writeTypedList(this.latLngs);
        dest.writeFloat(this.alpha);
        dest.writeFloat(this.zIndex);
        dest.writeInt(this.heatMapType == null ? -1 : this.heatMapType.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Shape drawn for each heat point; Circle is the default set on the field above.
     */
    public enum HeatMapType {
        Circle,
        Square
    }
}
