// Stand-in for the third-party map SDK's UI settings: the gesture and control switches (the view honours the
// scroll gesture; it draws no controls).
package com.tencent.tencentmap.mapsdk.maps;

public final class UiSettings {
    private boolean zoomGestures = true;
    private boolean scrollGestures = true;
    private boolean rotateGestures = true;
    private boolean tiltGestures = true;
    private boolean zoomControls = true;
    private boolean compass;
    private boolean myLocationButton;
    private boolean scaleControls = true;
    private boolean logo = true;

    public void setZoomGesturesEnabled(boolean enabled) { zoomGestures = enabled; }

    public boolean isZoomGesturesEnabled() { return zoomGestures; }

    public void setScrollGesturesEnabled(boolean enabled) { scrollGestures = enabled; }

    public boolean isScrollGesturesEnabled() { return scrollGestures; }

    public void setRotateGesturesEnabled(boolean enabled) { rotateGestures = enabled; }

    public boolean isRotateGesturesEnabled() { return rotateGestures; }

    public void setTiltGesturesEnabled(boolean enabled) { tiltGestures = enabled; }

    public boolean isTiltGesturesEnabled() { return tiltGestures; }

    public void setZoomControlsEnabled(boolean enabled) { zoomControls = enabled; }

    public boolean isZoomControlsEnabled() { return zoomControls; }

    public void setCompassEnabled(boolean enabled) { compass = enabled; }

    public boolean isCompassEnabled() { return compass; }

    public void setMyLocationButtonEnabled(boolean enabled) { myLocationButton = enabled; }

    public boolean isMyLocationButtonEnabled() { return myLocationButton; }

    public void setScaleViewEnabled(boolean enabled) { scaleControls = enabled; }

    public boolean isScaleViewEnabled() { return scaleControls; }

    public void setLogoEnabled(boolean enabled) { logo = enabled; }

    public boolean isLogoEnabled() { return logo; }
}
