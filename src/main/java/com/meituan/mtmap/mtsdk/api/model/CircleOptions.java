/*
 * Collects circle settings through chained setters and carries them across Android Parcels. Each
 * setter stores one field and returns this so calls can be chained, and getters read the stored
 * values back. writeToParcel and the Parcel constructor must handle the fields in exactly the same
 * order, since a Parcel holds values without names.
 */
package com.meituan.mtmap.mtsdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CircleOptions implements Parcelable {

    /**
     * Android colours are ARGB ints, so the default 0 for both stroke and fill is fully
     * transparent.
     */
    private int strokeColor = 0;
    private float strokeWidth = 10f;
    private boolean dottedLine = false;
    private boolean visible = true;
    private double radius = 0;
    private float circleAlpha = 1.0f;
    private float circleStrokeAlpha = 1.0f;
    private LatLng center = null;
    private int fillColor = 0x00000000;
    private float zIndex = 0;
    /**
     * The list is created here and only appended to; neither addHoles overload replaces it.
     */
    private List<CircleHoleOptions> holes = new ArrayList<>();

    public static final Creator<CircleOptions> CREATOR = new Creator<CircleOptions>() {
        @Override
        public CircleOptions createFromParcel(Parcel in) {
            return new CircleOptions(in);
        }

        @Override
        public CircleOptions[] newArray(int size) {
            return new CircleOptions[size];
        }
    };

    public CircleOptions() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them; dottedLine comes last in both, so
     * a new field has to be added at the same position on both sides.
     */
    protected CircleOptions(Parcel in) {
        strokeColor = in.readInt();
        strokeWidth = in.readFloat();
        visible = in.readByte() != 0;
        radius = in.readDouble();
        circleAlpha = in.readFloat();
        circleStrokeAlpha = in.readFloat();
        center = in.readParcelable(LatLng.class.getClassLoader());
        fillColor = in.readInt();
        zIndex = in.readFloat();
        holes = in.createTypedArrayList(CircleHoleOptions.CREATOR);
        dottedLine = in.readByte() != 0;
    }

    public float getzIndex() {
        return zIndex;
    }

    public CircleOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public CircleOptions center(LatLng latlng) {
        this.center = latlng;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions circleAlpha(float circleAlpha) {
        this.circleAlpha = circleAlpha;
        return this;
    }

    public CircleOptions circleStrokeAlpha(float circleStrokeAlpha) {
        this.circleStrokeAlpha = circleStrokeAlpha;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public CircleOptions fillColor(int color) {
        this.fillColor = color;
        return this;
    }

    public CircleOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }


    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public float getCircleAlpha() {
        return circleAlpha;
    }

    public float getCircleStrokeAlpha() {
        return circleStrokeAlpha;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isDottedLine() {
        return dottedLine;
    }

    /**
     * 设置是否虚线描边
     *
     * @param dottedLine 是否虚线描边
     * @return 当前对象
     */
    public CircleOptions dottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
        return this;
    }

    public CircleOptions addHoles(CircleHoleOptions... options){
        if(options == null || options.length == 0){
            return this;
        }
        // Null or empty varargs leave the list unchanged; otherwise the given holes are appended
        // after any added before.
        holes.addAll(Arrays.asList(options));
        return this;
    }

    public CircleOptions addHoles(Iterable<CircleHoleOptions> options){
        if(options == null){
            return this;
        }
        // Elements are appended in iteration order; a null Iterable is ignored.
        for(CircleHoleOptions hole:options){
            holes.add(hole);
        }
        return this;
    }

    /**
     * Returns the live list, so changes made through it affect what this object writes to a
     * Parcel.
     */
    public List<CircleHoleOptions> getHoles() {
        return holes;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(strokeColor);
        dest.writeFloat(strokeWidth);
        // Booleans travel as one byte, 1 for true and 0 for false, and are read back with nonzero
        // meaning true.
        dest.writeByte((byte) (visible ? 1 : 0));
        dest.writeDouble(radius);
        dest.writeFloat(circleAlpha);
        dest.writeFloat(circleStrokeAlpha);
        // center may be null; writeParcelable and readParcelable carry a null value through.
        dest.writeParcelable(center, flags);
        dest.writeInt(fillColor);
        dest.writeFloat(zIndex);
        // writeTypedList pairs with createTypedArrayList in the Parcel constructor.
        dest.writeTypedList(holes);
        dest.writeByte((byte) (dottedLine ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
