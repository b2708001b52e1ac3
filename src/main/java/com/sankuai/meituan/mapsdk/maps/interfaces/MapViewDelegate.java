package com.sankuai.meituan.mapsdk.maps.interfaces;

/**
 * A vendor map view as the wrapper drives it.
 */
public interface MapViewDelegate extends MapViewInterface {
    void setVisibility(int visibility);
}
