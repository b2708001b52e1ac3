package com.sankuai.meituan.mapsdk.tencentadapter;

import com.sankuai.meituan.mapsdk.maps.interfaces.UiSettingsController;
import com.tencent.tencentmap.mapsdk.maps.UiSettings;

/**
 * Each setter forwards straight to the Tencent UiSettings. The constructor does not check for
 * null, so a null settings object fails on the first call.
 */
class UiSettingsAdapter implements UiSettingsController {
    private UiSettings uiSettings;
    private int defaultValue = 2, lastValue = -1;

    UiSettingsAdapter(UiSettings uiSettings) {
        this.uiSettings = uiSettings;
    }

    @Override
    public void setZoomGesturesEnabled(boolean v) {
        uiSettings.setZoomGesturesEnabled(v);
    }

    @Override
    public void setScrollGesturesEnabled(boolean v) {
        uiSettings.setScrollGesturesEnabled(v);
    }

    @Override
    public void setZoomControlsEnabled(boolean v) {
        uiSettings.setZoomControlsEnabled(v);
    }

    @Override
    public void setCompassEnabled(boolean v) {
        uiSettings.setCompassEnabled(v);
    }

    public void setMyLocationButtonEnabled(boolean v) {
        uiSettings.setMyLocationButtonEnabled(v);
    }

    @Override
    public void setScaleControlsEnabled(boolean v) {
        uiSettings.setScaleViewEnabled(v);
    }

    @Override
    public void setLogoEnabled(boolean v) {
        uiSettings.setLogoEnabled(v);
    }

    @Override
    public void setRotateGesturesEnabled(boolean v) {
        uiSettings.setRotateGesturesEnabled(v);
    }

    @Override
    public void setTiltGesturesEnabled(boolean v) {
        uiSettings.setTiltGesturesEnabled(v);
    }
}
