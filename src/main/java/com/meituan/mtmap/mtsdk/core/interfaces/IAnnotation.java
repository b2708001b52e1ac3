/*
 * Declares the common contract for a map annotation: an id, an attached object and options, a zoom
 * range, visibility, clickability, z-order, opacity, and a removed state read through isRemoved.
 */
package com.meituan.mtmap.mtsdk.core.interfaces;

public interface IAnnotation {

    Object getObject();

    String getId();

    Object getOptions();

    float getMinZoomLevel();

    float getMaxZoomLevel();

    boolean isVisible();

    boolean isRemoved();

    void setClickable(boolean clickable);

    void setZIndex(float zIndex);

    void setVisible(boolean visible);

    void setMaxZoomLevel(float maxZoomLevel);

    void setMinZoomLevel(float minZoomLevel);

    void setId(String id);

    void setObject(Object object);

    void remove();

    boolean isClickable();

    float getZIndex();

    void setOpacity(float alpha);

    float getOpacity();


    void setOptions(Object object);
}
