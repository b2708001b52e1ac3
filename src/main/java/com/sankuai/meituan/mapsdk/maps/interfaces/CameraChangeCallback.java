package com.sankuai.meituan.mapsdk.maps.interfaces;

/**
 * Told of the gestures that move the map's camera, with the screen point of each.
 */
public interface CameraChangeCallback {
    void onDown(float x, float y);

    void onUp(float x, float y);

    void onSingleTap(float x, float y);

    void onDoubleTap(float x, float y);

    void onLongPress(float x, float y);

    void onScroll(float x, float y);

    void onFling(float x, float y);

    void onMapStable();
}
