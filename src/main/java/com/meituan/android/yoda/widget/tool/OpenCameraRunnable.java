/*
 * Bundles a CameraManager and a ViewGroup into a Runnable, so that running it later, wherever it
 * is posted, calls the manager's _lambda$openCamera$90 with that group.
 */
package com.meituan.android.yoda.widget.tool;

import android.view.ViewGroup;

final class OpenCameraRunnable implements Runnable {
    private final CameraManager manager;
    private final ViewGroup group;

    private OpenCameraRunnable(CameraManager manager, ViewGroup group) {
        this.manager = manager;
        this.group = group;
    }

    public static Runnable create(CameraManager cameraManager, ViewGroup group) {
        return new OpenCameraRunnable(cameraManager, group);
    }

    @Override
    public void run() {
        this.manager._lambda$openCamera$90(group);
    }
}
