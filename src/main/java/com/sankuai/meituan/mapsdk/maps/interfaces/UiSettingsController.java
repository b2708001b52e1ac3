/*
 * Boolean switches for map gestures (zoom, scroll, rotate, tilt) and on-screen parts (scale
 * controls, zoom buttons, compass, logo).
 */
package com.sankuai.meituan.mapsdk.maps.interfaces;

public interface UiSettingsController {
    void setZoomGesturesEnabled(boolean enabled);

    void setScrollGesturesEnabled(boolean enabled);

    void setRotateGesturesEnabled(boolean enabled);

    void setTiltGesturesEnabled(boolean enabled);

    void setScaleControlsEnabled(boolean enabled);

    void setZoomControlsEnabled(boolean enabled);

    void setCompassEnabled(boolean enabled);

    void setLogoEnabled(boolean enabled);
}
