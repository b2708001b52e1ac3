package com.meituan.mtmap.mtsdk.core.interfaces;

import com.meituan.mtmap.mtsdk.api.model.CameraPosition;

/**
 * Told of each map change: change is an ordinal of NativeMap.MapChangeEvent, cameraPosition the
 * camera after it.
 */
public interface OnMapChangedListener {
    void onMapChanged(int change, CameraPosition cameraPosition);
}
