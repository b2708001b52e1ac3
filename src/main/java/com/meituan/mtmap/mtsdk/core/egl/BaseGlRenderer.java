/*
 * Connects GL surface callbacks to the native map. Surface creation and size changes resize the
 * native view. Each drawFrame runs at most one queued task, posts an info-window refresh to the
 * main thread, renders, sends a screenshot if one was requested, and logs timing. Other threads
 * share the task list under taskLock and the volatile screenshot flag. Subclasses supply the
 * thread plumbing through queueEvent and startRender.
 */
package com.meituan.mtmap.mtsdk.core.egl;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import com.meituan.mtmap.mtsdk.core.interfaces.IMapView;
import com.meituan.mtmap.mtsdk.core.utils.LogUtil;
import com.meituan.mtmap.rendersdk.NativeMap;
import com.meituan.mtmap.rendersdk.RenderScheduler;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class BaseGlRenderer extends RenderScheduler {

    protected NativeMap nativeMap;
    protected IMapView mapView;
    private GL10 glContext;
    private EGLConfig eglConfig;
    private Thread renderThread;
    /**
     * Start of the current one-second fps window; because it starts at 0, the first frame closes a
     * window at once.
     */
    private long fpsWindowStart = 0;
    private long frameCount = 0;
    private long totalFrameTime = 0;
    /**
     * FIFO list in which drawFrame takes only one task per frame, so five queued tasks need five
     * frames.
     */
    private ArrayList<Runnable> pendingTasks = new ArrayList<>();
    private Object taskLock = new Object();
    private volatile boolean screenshotRequested = false;

    public BaseGlRenderer(IMapView iMapView) {
        this.mapView = iMapView;
        this.nativeMap = mapView.getNativeMap();
    }

    public GL10 getGlContext() {
        return glContext;
    }

    public EGLConfig getEglConfig() {
        return eglConfig;
    }

    public Thread getRenderThread() {
        return renderThread;
    }

    public final void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        this.glContext = gl10;
        this.eglConfig = eglConfig;
        LogUtil.debug("onSurfaceCreated");
        // Runs on the thread delivering the surface callback, before the first native resize.
        makeSchedulerCurrent();
        // This callback carries no size, so the view's current dimensions are used.
        nativeMap.resizeView(mapView.getWidth(), mapView.getHeight());
    }

    public final void onSurfaceChanged(GL10 gl10, int width, int height) {
        LogUtil.debug("onSurfaceChanged");
        nativeMap.resizeView(width, height);
    }

    @Override
    public abstract void queueEvent(Runnable runnable);

    public abstract void startRender();

    public void onPause() {
    }

    public void onResume() {
    }
    /**
     * Start time of the previous frame, used only for the interval log; 0 means no frame has run
     * yet.
     */
    long lastFrameTime = 0;
    public void drawFrame(GL10 gl10) {
        if (mapView.isDestroyed()) return;
        // Recorded lazily, so getRenderThread returns null until the first non-destroyed frame.
        if (renderThread == null) renderThread = Thread.currentThread();
        long start = System.currentTimeMillis();
        if (lastFrameTime == 0) {
            lastFrameTime = start;
        }
        LogUtil.verbose("Frame: call refresh interval:" + (start - lastFrameTime));
        lastFrameTime = start;
        // 执行一次任务队列中的任务(fifo)
        synchronized (taskLock) {
            // The task runs while taskLock is held, so enqueueTask blocks until it finishes.
            if (!pendingTasks.isEmpty()) {
                Runnable task = pendingTasks.remove(0);
                if (task != null) task.run();
            }
        }
        mapView.postToMainThread(null, new Runnable() {
            @Override
            public void run() {
                // Destruction is checked again because the view may be destroyed before the main
                // thread runs this.
                if (!mapView.isDestroyed() && mapView.getMap() != null && mapView.getMap()
                        .getAnnotationManager() != null) {
                    mapView.getMap().getAnnotationManager().refreshInfoWindows();
                }
            }
        });
        nativeMap.render();
        // 检查是否需要输出截屏
        if (screenshotRequested) {
            // Captured after render so the bitmap shows the frame just drawn; it is sent with what
            // 1 under the key "map_bitmap".
            Bitmap screenshot = nativeMap.getMapScreenShot(mapView.getWidth(), mapView.getHeight());
            if (screenshot != null) {
                Message msg = Message.obtain();
                msg.what = 1;
                Bundle data = new Bundle();
                data.putParcelable("map_bitmap", screenshot);
                msg.setData(data);
                mapView.sendMessage(msg);
            }
            // Cleared even when no bitmap came back, so a failed capture is not retried without a
            // new request.
            screenshotRequested = false;
        }
        long end = System.currentTimeMillis();
        long cost = end - start;
        LogUtil.verbose("Frame: end - start :" + cost + "ms");
        // 计算渲染帧率
        frameCount++;
        totalFrameTime += cost;
        // Example: window at 1000 ms, frames ending at 1500 and 2000; the second sees 1000 ms
        // elapsed, logs fps 2 and resets.
        if (end - fpsWindowStart >= 1000) {
            LogUtil.verbose("Frame: map view fps:" + frameCount);
            frameCount = 0;
            fpsWindowStart = end;
        }
    }

    public void stopRendering() {
        stop();
    }


    /**
     * Callable from any thread; the task runs on a later drawFrame.
     */
    public void enqueueTask(Runnable runnable) {
        synchronized (taskLock) {
            pendingTasks.add(runnable);
        }
    }

    public void requestScreenshot() {
        // Volatile, so the render thread sees it on its next frame.
        screenshotRequested = true;
    }
}
