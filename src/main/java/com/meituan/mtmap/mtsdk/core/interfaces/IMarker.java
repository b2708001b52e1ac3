/*
 * Declares the marker overlay contract on top of IPointLayer: geographic or pixel position,
 * anchor, rotation, scale, one or several icons, a name label with color and size, info window
 * settings, drag and overlap flags, and animation. Hit testing against screen coordinates goes
 * through containScreenLocation.
 */
package com.meituan.mtmap.mtsdk.core.interfaces;

import android.support.annotation.ColorInt;

import com.meituan.mtmap.mtsdk.api.model.BitmapDescriptor;
import com.meituan.mtmap.mtsdk.api.model.LatLng;
import com.meituan.mtmap.mtsdk.api.model.animation.Animation;

import java.util.List;

public interface IMarker extends IPointLayer {

    boolean containScreenLocation(float x, float y);

    int getInfoWindowOffsetX();

    int getInfoWindowOffsetY();

    String getTitle();

    String getSnippet();

    float getRotateAngle();

    /**
     * Anchor components are read one at a time but written together through setAnchor.
     */
    float getAnchorU();

    float getAnchorV();

    /**
     * Places the marker by int pixel coordinates instead of the LatLng that setPosition takes.
     */
    void setPositionByPixels(int x, int y);

    boolean isAllowOverlap();

    void setAllowOverlap(boolean isAllowOverlap);

    boolean isDraggable();

    void setDraggable(boolean draggable);

    void setInfoWindowEnable(boolean enable);

    boolean isInfoWindowEnable();

    LatLng getPosition();

    void setPosition(LatLng position);

    void setTitle(String title);

    void setSnippet(String snippet);

    /**
     * A single icon and a list of icons are set through separate methods, with getIcon and
     * getIcons as the matching readers.
     */
    void setIcon(BitmapDescriptor icon);
    void setIcons(List<BitmapDescriptor> bitmapDescriptors);

    void setAnchor(float anchorU, float anchorV);

    void setFlat(boolean flat);

    boolean isFlat();

    void setRotateAngle(float rotateAngle);

    void setInfoWindowOffset(int offsetX, int offsetY);

    void setInfoWindowVisible(boolean visible);

    boolean isInfoWindowShown();

    void refreshInfoWindow();

    void setName(String name);

    String getName();

    void setNameColor(@ColorInt int color);

    int getNameColor();

    void setNameSize(float size);

    float getNameSize();

    void setNameAroundIcon(boolean isAround);

    boolean isNameAroundIcon();

    void setScale(float scale);

    float getScale();
    void setToTop();
    /***
     * After setting the flag, Marker will be rendered in default foreground shared layer,
     * as default, Marker will be rendered among other renderers.
     */
    void setUseSharedLayer(boolean value);
    boolean isUseSharedLayer();

    void setAnimation(Animation animation);

    void setIgnorePlacement(boolean ignorePlacement);

    boolean isIgnorePlacement();

    /**
     * Returns a boolean, unlike setAnimation, so callers can check the result of starting.
     */
    boolean startAnimation();

    void setPeriod(int period);
    int getPeriod();

    void setInfoWindowAlwaysShow(boolean alwaysShow);

    boolean isInfoWindowAlwaysShow();

    BitmapDescriptor getIcon();
    List<BitmapDescriptor> getIcons();

}
