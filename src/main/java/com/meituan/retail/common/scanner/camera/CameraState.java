package com.meituan.retail.common.scanner.camera;

/**
 * When the camera took the first frame of the current scan (0: none yet since the preview
 * restarted).
 */
public final class CameraState {
    public static volatile long frameTimestamp;

    private CameraState() {
    }
}
