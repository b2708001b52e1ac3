package com.sankuai.meituan.mapsdk.mtmapadapter;

import com.meituan.mtmap.mtsdk.api.UiSettings;
import com.sankuai.meituan.mapsdk.maps.interfaces.UiSettingsController;

/**
 * The wrapper's UI settings over the self-rendered map's.
 */
class UiSettingsAdapter implements UiSettingsController {
    private final UiSettings uiSettings;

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
    public void setRotateGesturesEnabled(boolean enabled) {
        uiSettings.setRotateGesturesEnabled(enabled);
    }

    @Override
    public void setTiltGesturesEnabled(boolean enabled) {
        uiSettings.setTiltGesturesEnabled(enabled);
    }

    @Override
    public void setScaleControlsEnabled(boolean enabled) {
        uiSettings.setScaleControlsEnabled(enabled);
    }

    @Override
    public void setCompassEnabled(boolean enabled) {
        uiSettings.setCompassEnabled(enabled);
    }

    /**
     * The self-rendered map shows no zoom buttons.
     */
    @Override
    public void setZoomControlsEnabled(boolean enabled) {
    }

    /**
     * The self-rendered map shows no logo.
     */
    @Override
    public void setLogoEnabled(boolean enabled) {
    }
}
