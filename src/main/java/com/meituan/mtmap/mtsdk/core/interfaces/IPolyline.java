/*
 * Declares the polyline overlay contract on top of ILineLayer: points, width, a single color or
 * color arrays, border, dash and texture settings, join and cap types, text labels, and partial
 * erasing from the start. It also exposes the render source and its id.
 */
package com.meituan.mtmap.mtsdk.core.interfaces;

import com.meituan.mtmap.mtsdk.api.model.BitmapDescriptor;
import com.meituan.mtmap.mtsdk.api.model.LatLng;
import com.meituan.mtmap.mtsdk.api.model.PolylineOptions;
import com.meituan.mtmap.rendersdk.style.source.Source;

import java.util.List;

public interface IPolyline extends ILineLayer {

    float getWidth();

    void setWidth(float width);

    int getColor();

    /**
     * Each color setting has an int form and an int array form, and the border colors follow the
     * same pattern.
     */
    int[] getColors();

    void setColor(int color);

    void setColors(int[] colors);

    void setDottedLine(boolean dottedLine);

    boolean isDottedLine();

    List<LatLng> getPoints();

    void setPoints(List<LatLng> list);

    /**
     * Two overloads take the same int and LatLng in opposite order; the third adds an int
     * posNPrev.
     */
    void eraseFromStartToPoint(int index, LatLng latLng);

    void eraseFromStartToPoint(LatLng latLng, int index);
    void eraseFromStartToPoint(LatLng latLng, int index, int posNPrev);

    void setErasable(boolean erasable);

    boolean isErasable();

    public void setGeodesic(boolean geodesic);

    public boolean isGeodesic();

    public void setBorderColor(int color);

    public int getBorderColor();

    public int[] getBorderColors();

    public void setBorderColors(int[] colors);

    public void setBorderWidth(float width);

    public float getBorderWidth();

    void setLineJoinType(PolylineOptions.LineJoinType joinType);

    void setLineCapType(PolylineOptions.LineCapType capType);

    PolylineOptions.LineCapType getLineCapType();

    PolylineOptions.LineJoinType getLineJoinType();

    void setTextureSpacing(float textureSpacing);

    float getTextureSpacing();

    int getTextColor();

    void setTextColor(int textColor);

    int getTextStrokeColor();

    void setTextStrokeColor(int textStrokeColor);

    int getTextSize();

    void setTextSize(int textSize);

    void setText(String text);

    String getText();

    void setLineDashArray(List<Float> list);

    List<PolylineOptions.SegmentText> getAllSegmentText();

    void setAllSegmentText(Iterable<PolylineOptions.SegmentText> allSegmentText);


    String getSourceID();

    /**
     * Returns the rendersdk style Source, paired with the string id returned by getSourceID.
     */
    Source getSource();


    void setCustomTexture(BitmapDescriptor customTexture);
}
