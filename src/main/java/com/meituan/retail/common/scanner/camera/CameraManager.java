package com.meituan.retail.common.scanner.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * The scanner's camera (the device's back camera through android.hardware.Camera): opens it on the
 * preview surface, hands single preview frames (NV21) to the decode thread, and keeps the scan box
 * in screen and in preview coordinates.
 */
public final class CameraManager {
    /** The phone's movement between frames; the viewfinder counts the frames it was still. */
    public volatile float deltaX;
    public volatile float deltaY;
    public volatile float deltaZ;
    public volatile boolean stable;
    public volatile int stableCount;

    private final Context context;
    private Camera camera;
    private boolean previewing;
    private Point previewSize;
    private Rect framingRect;
    private Rect framingRectInPreview;

    public CameraManager(Context context) {
        this.context = context;
    }

    public synchronized void open(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            if (Camera.getNumberOfCameras() == 0) {
                throw new IOException("no camera");
            }
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("camera could not be opened");
            }
        }
        camera.setPreviewDisplay(holder);
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewSize = new Point(size.width, size.height);
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void close() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
            framingRectInPreview = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    public synchronized void setTorch(boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    public synchronized void setZoom(int zoom) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.isZoomSupported()) {
            parameters.setZoom(Math.min(zoom, parameters.getMaxZoom()));
            camera.setParameters(parameters);
        }
    }

    /**
     * The next preview frame goes to the handler as message what, with the frame's width and height
     * as arg1 and arg2.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (camera == null || !previewing) {
            return;
        }
        final Point size = previewSize;
        camera.setOneShotPreviewCallback((data, theCamera) -> {
            if (CameraState.frameTimestamp == 0L) {
                CameraState.frameTimestamp = System.currentTimeMillis();
            }
            if (handler != null) {
                handler.obtainMessage(what, size.x, size.y, data).sendToTarget();
            }
        });
    }

    /** The scan box on the screen: the one set, else a centred square of 5/8 of the shorter side. */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int side = Math.min(metrics.widthPixels, metrics.heightPixels) * 5 / 8;
            int left = (metrics.widthPixels - side) / 2;
            int top = (metrics.heightPixels - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    public synchronized void setFramingRect(Rect rect) {
        framingRect = rect == null ? null : new Rect(rect);
        framingRectInPreview = null;
    }

    /** The scan box in preview-frame coordinates; null until the camera is open. */
    public synchronized Rect getPreviewFramingRect() {
        if (framingRectInPreview == null && previewSize != null) {
            Rect rect = new Rect(getFramingRect());
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            rect.left = rect.left * previewSize.x / metrics.widthPixels;
            rect.right = rect.right * previewSize.x / metrics.widthPixels;
            rect.top = rect.top * previewSize.y / metrics.heightPixels;
            rect.bottom = rect.bottom * previewSize.y / metrics.heightPixels;
            rect.intersect(0, 0, previewSize.x, previewSize.y);
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    /** The scan box's part of a preview frame, as luminance for the decoder. */
    public PlanarYUVLuminanceSource buildFrame(byte[] data, int width, int height) {
        Rect rect = getPreviewFramingRect();
        if (rect == null) {
            return null;
        }
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
    }
}
