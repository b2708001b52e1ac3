package com.meituan.mtmap.mtsdk.core.interfaces;

/**
 * Which gestures the map answers and which widgets it shows.
 */
public interface IUiSettings {
    boolean isZoomGesturesEnabled();

    void setZoomGesturesEnabled(boolean enabled);

    boolean isScrollGesturesEnabled();

    void setScrollGesturesEnabled(boolean enabled);

    boolean isRotateGesturesEnabled();

    void setRotateGesturesEnabled(boolean enabled);

    boolean isTiltGesturesEnabled();

    void setTiltGesturesEnabled(boolean enabled);

    boolean isDoubleTapGesturesEnabled();

    void setDoubleTapGesturesEnabled(boolean enabled);

    boolean isTwoFingerClickEnabled();

    void setTwoFingerClickEnabled(boolean enabled);

    boolean isScaleByMapCenter();

    void setScaleByMapCenter(boolean byCenter);

    boolean isCompassEnabled();

    void setCompassEnabled(boolean enabled);

    boolean isScaleControlsEnabled();

    void setScaleControlsEnabled(boolean enabled);
}
