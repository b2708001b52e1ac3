/*
 * Operations a map backend provides on one placed marker: position, icon, anchor, rotation, alpha,
 * visibility, z-order, tag, clickability, dragging, animation and info window, plus release from
 * Releasable. MarkerWrapper forwards its calls here and takes its equality and hash code from the
 * controller.
 */
package com.sankuai.meituan.mapsdk.maps.interfaces;

import android.support.annotation.NonNull;

import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor2;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

public interface MarkerController extends Releasable {
    void setPosition(@NonNull LatLng position);

    void setIcon(@NonNull BitmapDescriptor2 icon);

    void setAnchor(float anchorX, float anchorY);

    void setDraggable(boolean draggable);

    LatLng getPosition();

    void setVisible(boolean visible);

    void setRotation(float rotation);

    boolean isVisible();

    void stopAnimation();

    void startAnimation();

    void setAlpha(float alpha);

    void setTag(Object tag);

    boolean isInfoWindowShown();

    void setClickable(boolean clickable);

    float getAlpha();

    void refresh();

    /**
     * Shows the marker's info window, on the main thread.
     */
    void postShowInfoWindow();

    void hideInfoWindow();

    void setZIndex(float zIndex);

    Object getTag();

    @Override
    void release();

    /**
     * Produces an icon from a float value.
     */
    public interface IconFactory {
        BitmapDescriptor2 createIcon(float value);

    }
}
