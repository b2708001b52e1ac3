package com.meituan.mtmap.mtsdk.api.model;

import com.meituan.mtmap.mtsdk.core.camera.CameraUpdateMessage;

/**
 * A camera change to apply with Map.moveCamera or Map.animateCamera; made by CameraUpdateFactory.
 */
public final class CameraUpdate {
    private final CameraUpdateMessage cameraUpdateMessage;

    CameraUpdate(CameraUpdateMessage cameraUpdateMessage) {
        this.cameraUpdateMessage = cameraUpdateMessage;
    }

    public CameraUpdateMessage getCameraUpdateMessage() {
        return cameraUpdateMessage;
    }
}
