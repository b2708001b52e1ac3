package com.meituan.mtmap.mtsdk.core.egl;

import android.view.Surface;

import com.meituan.mtmap.mtsdk.core.interfaces.IMapView;

/**
 * Renders the map for a GLSurfaceView2 on a GLThread.
 */
public class SurfaceMapRender extends BaseGlRenderer {
    private final GLSurfaceView2 surfaceView;
    private final GLThread glThread;

    public SurfaceMapRender(IMapView iMapView, GLSurfaceView2 surfaceView) {
        super(iMapView);
        this.surfaceView = surfaceView;
        this.glThread = new GLThread(surfaceView, this);
        this.glThread.start();
    }

    /**
     * Whether the view's surface can be drawn on.
     */
    @Override
    public boolean isRenderReady() {
        Surface surface = surfaceView.getHolder().getSurface();
        return surface != null && surface.isValid();
    }

    @Override
    public void queueEvent(Runnable runnable) {
        glThread.queueEvent(runnable);
    }

    @Override
    public void startRender() {
        glThread.requestRender();
    }

    @Override
    public void stopRendering() {
        super.stopRendering();
        glThread.requestExit();
    }

    @Override
    public void onResume() {
        glThread.onResume();
    }

    @Override
    public void onPause() {
        glThread.onPause();
    }
}
