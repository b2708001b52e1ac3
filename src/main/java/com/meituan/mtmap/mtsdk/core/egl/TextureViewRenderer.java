/*
 * Renders the map into a TextureView by delegating threading to a GLThread created and started in
 * the constructor. Render requests, queued events, pause, resume and exit are all forwarded to
 * that thread. Stopping first stops the scheduler, then asks the thread to exit.
 */
package com.meituan.mtmap.mtsdk.core.egl;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.TextureView;

import com.meituan.mtmap.mtsdk.core.interfaces.IMapView;

public class TextureViewRenderer extends BaseGlRenderer {

    private GLThread glThread;
    private boolean surfaceReady;

    public TextureViewRenderer(IMapView iMapView, @NonNull Context ctx, @NonNull TextureView textureView) {
        super(iMapView);
        // A non-opaque view lets content behind it show where the map draws nothing.
        textureView.setOpaque(false);
        this.glThread = new GLThread(textureView, this);
        this.glThread.start();
    }

    @Override
    public void startRender() {
        this.glThread.requestRender();
    }

    @Override
    public void queueEvent(Runnable action) {
        this.glThread.queueEvent(action);
    }

    @Override
    public void stopRendering() {
        // The scheduler is stopped before the GL thread is asked to exit.
        super.stopRendering();
        this.glThread.requestExit();
    }

    @Override
    public void onResume() {
        this.glThread.onResume();
    }

    @Override
    public void onPause() {
        this.glThread.onPause();
    }

    public boolean isSurfaceReady() {
        return this.surfaceReady;
    }
}
