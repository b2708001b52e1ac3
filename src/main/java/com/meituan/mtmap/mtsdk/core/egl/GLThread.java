package com.meituan.mtmap.mtsdk.core.egl;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The map's render thread: runs the tasks queued for the renderer in order and draws a frame
 * when one is requested, until asked to exit. While paused it runs tasks but draws no frames.
 */
class GLThread extends Thread {
    private final Object lock = new Object();
    private final List<Runnable> events = new ArrayList<>();
    private final BaseGlRenderer renderer;
    private boolean renderRequested;
    private boolean paused;
    private boolean exitRequested;

    GLThread(View view, BaseGlRenderer renderer) {
        super("MTMap-GLThread-" + view.getId());
        this.renderer = renderer;
        setDaemon(true);
    }

    @Override
    public void run() {
        while (true) {
            Runnable event = null;
            boolean draw = false;
            synchronized (lock) {
                while (!exitRequested && events.isEmpty() && (paused || !renderRequested)) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (exitRequested) {
                    return;
                }
                if (!events.isEmpty()) {
                    event = events.remove(0);
                } else {
                    renderRequested = false;
                    draw = true;
                }
            }
            if (event != null) {
                event.run();
            } else if (draw) {
                renderer.drawFrame(null);
            }
        }
    }

    void queueEvent(Runnable runnable) {
        synchronized (lock) {
            events.add(runnable);
            lock.notifyAll();
        }
    }

    void requestRender() {
        synchronized (lock) {
            renderRequested = true;
            lock.notifyAll();
        }
    }

    void requestExit() {
        synchronized (lock) {
            exitRequested = true;
            lock.notifyAll();
        }
    }

    void onPause() {
        synchronized (lock) {
            paused = true;
        }
    }

    void onResume() {
        synchronized (lock) {
            paused = false;
            lock.notifyAll();
        }
    }
}
