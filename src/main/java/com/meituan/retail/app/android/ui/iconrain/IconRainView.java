/*
 * Transparent SurfaceView drawn above its window that plays the icon rain for a set time. show
 * starts the manager, a CountDownTimer that asks the manager to spawn every 200 ms, and a render
 * thread that loops renderFrame while running is true. Each frame is drawn into an offscreen
 * bitmap and copied to the locked surface canvas, and the previous frame's duration becomes the
 * next dt. Once the timer has finished and no objects remain, the render thread posts a
 * HideViewRunnable, and going GONE resets the timer and manager.
 */
package com.meituan.retail.app.android.ui.iconrain;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.meituan.retail.c.android.model.iconrain.IconRain;

import java.util.Map;

/**
 * 汤圆雨View. 绘制下落动画.
 * 这里主要的职责是运行一个限定时间的运行timer，并利用surfaceView进行View的绘制.
 *
 * @see IconRainManager 掉落view的创建和维护
 * @see FallingObject 掉落view的view的绘制
 */
public class IconRainView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private CountDownTimer timer;
    private Canvas lockedCanvas;
    private Canvas frameCanvas;
    private IconRainManager manager;
    private SurfaceHolder holder;
    /**
     * Written by the timer and hide, read by the render thread, hence volatile.
     */
    private volatile boolean finished;
    private volatile boolean running;
    private Bitmap frameBitmap;
    /**
     * Previous frame's duration in ms, used as dt; 0 for the first frame, which therefore draws
     * with no vertical movement.
     */
    private float frameTime;


    public IconRainView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        manager = new IconRainManager(context);
        setupSurface();
    }


    /**
     * 隐藏并且重置View.
     */
    public void hide() {
        // Stopping both flags ends the render loop and makes the next tick cancel the timer; GONE
        // then runs reset.
        finished = true;
        running = false;
        setVisibility(GONE);
    }

    /**
     * 显示界面
     */
    public void show(@NonNull IconRain data, @NonNull Map<String, Bitmap> map) {
        manager.start(data, map);
        // startTimer sets finished to false before the render thread first reads it.
        startTimer(data.totalLifeTime);
        setVisibility(VISIBLE);
        startRenderThread();

    }

    /**
     * @param maxTime 最大生命周期.单位s
     */
    private void startTimer(int maxTime) {
        // maxTime is in seconds; 10 becomes 10000 ms.
        final int totalMs = maxTime * 1000;
        timer = new CountDownTimer(totalMs, 200) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (finished) {
                    timer.cancel();
                }

                // The first tick arrives at almost zero elapsed and is skipped, since start
                // already spawned that batch.
                if ((totalMs - millisUntilFinished) < 200) {//其实一开始就会回调
                    return;
                }

                // totalMs 10000 and millisUntilFinished 8380 give elapsed 1620, remainder 620, 620
                // / 200 = 3.1, metric 3.
                final int metric = Math.round((totalMs - millisUntilFinished) % 1000 * 1.0f / 200);
                manager.spawn(metric);
            }

            @Override
            public void onFinish() {
                // Only marks the end; the render thread keeps drawing until every object has left
                // the screen.
                finished = true;
            }
        };
        finished = false;
        timer.start();
    }

    private void startRenderThread() {
        // Set before the thread starts so its loop does not exit at once; every show starts a new
        // thread.
        running = true;
        new Thread(this).start();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        running = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        running = false;
    }

    @Override
    public void run() {
        while (running) {
            renderFrame();
        }
    }

    private void renderFrame() {
        /**
         * 当所有下落的FallingObject都消失，并且Timer已经运行结束后。隐藏当前View并重置.不进行绘制.
         */
        if (!(manager.hasFallingObjects()) && finished) {
            // The render loop ends here. setVisibility(GONE) is posted to run outside the render
            // thread. Hiding clears the manager and cancels the timer.
            running = false;
            // getHandler is null when the view is not attached, so the main looper handler is the
            // fallback.
            Handler handler = getHandler();
            Runnable runnable = HideViewRunnable.create(this);
            if (handler != null) {
                handler.post(runnable);
            } else {
                new Handler(Looper.getMainLooper()).post(runnable);
            }
            return;
        }
        Canvas canvas = null;
        try {
            final long start = System.currentTimeMillis();
            lockedCanvas = canvas = holder.lockCanvas();

            // Created once at the size of the first locked canvas and reused for all later frames.
            if (frameBitmap == null) {
                frameBitmap = Bitmap.createBitmap(lockedCanvas.getWidth(), lockedCanvas.getHeight(), Bitmap.Config.ARGB_8888);
            }
            if (frameCanvas == null) {
                frameCanvas = new Canvas(frameBitmap);
            } else {
                frameCanvas.setBitmap(frameBitmap);
            }

            drawFrame();
            // The surface is cleared before the copy so that objects from the last frame do not
            // stay behind.
            lockedCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            lockedCanvas.drawBitmap(frameBitmap, 0, 0, null);
            // Measures drawing and copying, but not the post below.
            frameTime = System.currentTimeMillis() - start;
        } catch (Exception ignore) {
        } finally {
            // Only a canvas that was locked may be unlocked and posted.
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }
        }

    }

    private void drawFrame() {
        frameCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        manager.draw(frameCanvas, frameTime);
    }

    private void setupSurface() {
        // On-top z-order with a transparent format lets the rain draw over the window with a
        // see-through background.
        setZOrderOnTop(true);
        holder = getHolder();
        holder.addCallback(this);
        holder.setFormat(PixelFormat.TRANSPARENT);
        setFocusable(true);
        setKeepScreenOn(true);
        setFocusableInTouchMode(true);
    }



    private void reset() {
        //重置状态
        lockedCanvas = null;
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
        if(manager != null){
            manager.clear();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Every path that hides the view, including hide and HideViewRunnable, cancels the timer
        // and clears the manager here.
        if (visibility == GONE) {
            reset();
        }
    }

}
