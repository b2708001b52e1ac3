package com.meituan.android.yoda.widget.tool;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * The front camera of a face verification: its preview shown in a view group, and each preview
 * frame handed to the listener on the main thread.
 */
public class CameraManager implements Camera.PreviewCallback {

    public interface FrameListener {
        void onFrame(byte[] frame, int width, int height);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private Camera camera;
    private FrameListener listener;
    private volatile byte[] lastFrame;

    /** Opens the camera after the current work on the main thread, its preview in group. */
    public void openCamera(ViewGroup group, FrameListener listener) {
        this.listener = listener;
        main.post(OpenCameraRunnable.create(this, group));
    }

    void _lambda$openCamera$90(ViewGroup group) {
        if (listener == null) {
            return;
        }
        camera = Camera.open(frontCameraId());
        SurfaceView preview = new SurfaceView(group.getContext());
        group.addView(preview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(this);
        preview.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (camera == null) {
                    return;
                }
                try {
                    camera.setPreviewDisplay(holder);
                } catch (IOException ignored) {
                }
                camera.startPreview();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (camera != null) {
                    camera.stopPreview();
                }
            }
        });
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        lastFrame = data;
        Camera.Size size = camera.getParameters().getPreviewSize();
        main.post(PreviewFrameRunnable.create(this, size.width, size.height));
    }

    void _lambda$onPreviewFrame$92(int width, int height) {
        byte[] frame = lastFrame;
        if (listener != null && frame != null) {
            listener.onFrame(frame, width, height);
        }
    }

    public void release() {
        listener = null;
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private static int frontCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return 0;
    }
}
