/*
 * Holds a Camera together with its id, facing and orientation, all set once in the constructor.
 * Getters expose the camera, facing and orientation, while the id is used only in toString.
 */
package com.meituan.retail.common.scanner.open;

import android.hardware.Camera;

public final class CameraInfo {
    private final int cameraId;
    private final Camera camera;
    private final CameraFacing facing;
    private final int orientation;

    public CameraInfo(int cameraId, Camera camera, CameraFacing facing, int orientation) {
        this.cameraId = cameraId;
        this.camera = camera;
        this.facing = facing;
        this.orientation = orientation;
    }

    public Camera getCamera() {
        return camera;
    }

    public CameraFacing getFacing() {
        return facing;
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public String toString() {
        // For id 0, facing BACK and orientation 90 this yields "Camera #0 : BACK,90".
        return "Camera #" + cameraId + " : " + facing + ','
                + orientation;
    }

}
