/*
 * Passes map UI switches for gestures, zoom and scale controls, compass and logo straight to the
 * UiSettingsController given at construction. Only the scale flag is also kept in a field, and the
 * logo setter always sends false.
 */
package com.sankuai.meituan.mapsdk.maps;

import com.sankuai.meituan.mapsdk.maps.interfaces.UiSettingsController;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class UiSettings {

    /**
     * Used by every setter, including the one the constructor calls, so a null controller makes
     * construction throw.
     */
    private UiSettingsController mapUiController;

    /**
     * 添加控件的位置
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ZoomPosition {
    }

    /**
     * 添加控件的位置
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScalePosition {
    }

    /**
     * 添加控件的位置
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LogoPosition {
    }

    public UiSettings(UiSettingsController uiSettingsController) {
        this.mapUiController = uiSettingsController;
        // Runs during construction, so every new instance starts with the logo turned off at the
        // controller.
        setLogoEnabled(false);
    }

    public void setZoomGesturesEnabled(boolean zoomGesturesEnabled) {
        mapUiController.setZoomGesturesEnabled(zoomGesturesEnabled);
    }

    public void setZoomControlsEnabled(boolean zoomControlsEnabled) {
        mapUiController.setZoomControlsEnabled(zoomControlsEnabled);
    }

    public void setCompassEnabled(boolean compassEnabled) {
        mapUiController.setCompassEnabled(compassEnabled);
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
        mapUiController.setScaleControlsEnabled(scaleEnabled);

    }

    @Deprecated
    public void setLogoEnabled(boolean logoEnabled) {
        // Sends false whatever the argument, so setLogoEnabled(true) still leaves the controller's
        // logo setting at false.
        mapUiController.setLogoEnabled(false);
    }

    public void setRotateGesturesEnabled(boolean rotateGesturesEnabled) {
        mapUiController.setRotateGesturesEnabled(rotateGesturesEnabled);
    }

    public void setTiltGesturesEnabled(boolean tiltGesturesEnabled) {
        mapUiController.setTiltGesturesEnabled(tiltGesturesEnabled);
    }

    public void setScrollGesturesEnabled(boolean scrollGesturesEnabled) {
        mapUiController.setScrollGesturesEnabled(scrollGesturesEnabled);
    }

    private boolean scaleEnabled;

}
