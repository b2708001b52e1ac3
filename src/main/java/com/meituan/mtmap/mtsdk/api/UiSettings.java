package com.meituan.mtmap.mtsdk.api;

import com.meituan.mtmap.mtsdk.core.interfaces.IUiSettings;

/**
 * Which gestures the map answers and which widgets it shows.
 */
public final class UiSettings {
    private final IUiSettings settings;

    UiSettings(IUiSettings settings) {
        this.settings = settings;
    }

    public boolean isZoomGesturesEnabled() {
        return settings.isZoomGesturesEnabled();
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        settings.setZoomGesturesEnabled(enabled);
    }

    public boolean isScrollGesturesEnabled() {
        return settings.isScrollGesturesEnabled();
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        settings.setScrollGesturesEnabled(enabled);
    }

    public boolean isRotateGesturesEnabled() {
        return settings.isRotateGesturesEnabled();
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        settings.setRotateGesturesEnabled(enabled);
    }

    public boolean isTiltGesturesEnabled() {
        return settings.isTiltGesturesEnabled();
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        settings.setTiltGesturesEnabled(enabled);
    }

    public boolean isDoubleTapGesturesEnabled() {
        return settings.isDoubleTapGesturesEnabled();
    }

    public void setDoubleTapGesturesEnabled(boolean enabled) {
        settings.setDoubleTapGesturesEnabled(enabled);
    }

    public boolean isTwoFingerClickEnabled() {
        return settings.isTwoFingerClickEnabled();
    }

    public void setTwoFingerClickEnabled(boolean enabled) {
        settings.setTwoFingerClickEnabled(enabled);
    }

    public boolean isScaleByMapCenter() {
        return settings.isScaleByMapCenter();
    }

    public void setScaleByMapCenter(boolean enabled) {
        settings.setScaleByMapCenter(enabled);
    }

    public boolean isCompassEnabled() {
        return settings.isCompassEnabled();
    }

    public void setCompassEnabled(boolean enabled) {
        settings.setCompassEnabled(enabled);
    }

    public boolean isScaleControlsEnabled() {
        return settings.isScaleControlsEnabled();
    }

    public void setScaleControlsEnabled(boolean enabled) {
        settings.setScaleControlsEnabled(enabled);
    }
}
