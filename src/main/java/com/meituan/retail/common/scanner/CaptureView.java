package com.meituan.retail.common.scanner;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import com.meituan.retail.common.scanner.camera.CameraManager;

/**
 * A camera scan screen (CaptureFragment) as the decode loop and its hosts (the RN scan view) see
 * it.
 */
public interface CaptureView {
    /** The main-thread handler of the decode loop; null while the camera is closed. */
    Handler getHandler();

    View getViewfinderView();

    CameraManager getCameraManager();

    void drawViewfinder();

    ResultCallback getResultCallback();

    void setResultCallback(ResultCallback resultCallback);

    void setTorch(boolean flag);

    void restartPreviewAfterDelay(long delayMS);

    void setCornerColor(int cornerColor);

    void setScanHint(String hint);

    void setScanRect(Rect scanRect);

    void setCustomizeSlideViewDrawable(Drawable drawable);

    void setMaskColor(int maskColor);

    /** Hears each code found, with the found area's picture (JPEG bytes, may be null). */
    interface ResultCallback {
        void onResult(RetailResult result, byte[] rawBytes);
    }
}
