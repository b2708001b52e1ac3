/*
 * Names the gesture, if any, that moved the camera, which MTMap passes to
 * GestureCameraChangeListener callbacks.
 */
package com.sankuai.meituan.mapsdk.maps;

public enum CameraMapGestureType {
    NONE, PAN, PINCH, DOUBLE_TAP
}
