/*
 * Passes each gesture and control toggle straight to a Tencent UiSettings object, so every setter
 * takes effect on the map as soon as it is called.
 */
package com.sankuai.meituan.mapsdk.tencentadapter;

import com.sankuai.meituan.mapsdk.maps.interfaces.UiSettingsController;
import com.tencent.tencentmap.mapsdk.maps.UiSettings;

class UiSettingsAdapter implements UiSettingsController {
    private UiSettings uiSettings;
    private int defaultValue = 2, lastValue = -1;

    /**
     * No setter checks the settings object for null, so it must be non-null before any setter is
     * called.
     */
    UiSettingsAdapter(UiSettings uiSettings) {
        this.uiSettings = uiSettings;
    }

    @Override
    public void setZoomGesturesEnabled(boolean enabled) {
        uiSettings.setZoomGesturesEnabled(enabled);
    }

    @Override
    public void setScrollGesturesEnabled(boolean enabled) {
        uiSettings.setScrollGesturesEnabled(enabled);
    }

    @Override
    public void setZoomControlsEnabled(boolean enabled) {
        uiSettings.setZoomControlsEnabled(enabled);
    }

    @Override
    public void setCompassEnabled(boolean enabled) {
        uiSettings.setCompassEnabled(enabled);
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        uiSettings.setMyLocationButtonEnabled(enabled);
    }

    @Override
    public void setScaleControlsEnabled(boolean enabled) {
        // The scale-controls toggle maps to Tencent's scale-view switch.
        uiSettings.setScaleViewEnabled(enabled);
    }

    @Override
    public void setLogoEnabled(boolean enabled) {
        uiSettings.setLogoEnabled(enabled);
    }

    @Override
    public void setRotateGesturesEnabled(boolean enabled) {
        uiSettings.setRotateGesturesEnabled(enabled);
    }

    @Override
    public void setTiltGesturesEnabled(boolean enabled) {
        uiSettings.setTiltGesturesEnabled(enabled);
    }
}
