/*
 * Extends MapLifecycle with setters for map type, zoom mode, style URL and traffic.
 */
package com.sankuai.meituan.mapsdk.maps.interfaces;

public interface MapViewInterface extends MapLifecycle {
    void setMapType(int mapType);

    void setZoomMode(ZoomMode zoomMode);

    void setStyleUrl(String styleUrl);

    void setTrafficEnabled(boolean isTrafficEnabled);
}
