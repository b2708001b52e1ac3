/*
 * Renders a template's layout to a bitmap file on a private HandlerThread, driven as a message
 * state machine. start() creates the thread and sends 0, which inflates and binds the view; 1
 * gathers images, 5 hands loaded bitmaps to the template, 3 draws and saves, 6 reports a load
 * failure and 4 tears down through stop(). Template and view work runs on the worker thread, while
 * ShareCallback events are posted to the main thread. contentView is shared between steps 0 and 3,
 * so 3 relies on 0 having run.
 */
package com.meituan.retail.android.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;

import com.meituan.retail.android.common.scheduler.Schedulers;
import com.meituan.retail.c.android.utils.BitmapFileUtils;

import com.meituan.retail.c.android.utils.CollectionUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 生成图片分享流程：
 * 1. 创建线程
 * 2. initShareView(bindView)
 * 3. fetchAllImages
 * 4. loadBitmap
 * 5. createBitmap
 * 6. saveBitmap
 * 7. destroy
 */
public class ShareImageGenerator {
    private final ShareTemplate template;
    private final LayoutInflater inflater;
    private ShareCallback callback;
    private ShareBitmapHandler handler;
    private HandlerThread workerThread;
    private View contentView;
    /**
     * Written by start() and stop() on the caller's thread and by stop() on the worker thread for
     * message 4; while true, start() does nothing.
     */
    private volatile boolean running;

    public ShareImageGenerator(Context context, ShareTemplate template, ShareCallback callback) {
        this.template = template;
        this.inflater = LayoutInflater.from(context);
        this.callback = callback;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        // Thread and handler are only built when absent; stop() nulls both, so a start after a
        // stop gets a fresh thread.
        if (workerThread == null) {
            workerThread = new HandlerThread("createBitmapThread");
            workerThread.start();
            handler = new ShareBitmapHandler(workerThread.getLooper());
        }
        handler.sendEmptyMessage(0);
    }

    public void stop() {
        if (workerThread != null) {
            // Pending messages are dropped first, then quitSafely lets the message being handled
            // finish; handler stays null until the next start().
            handler.removeCallbacksAndMessages(null);
            workerThread.quitSafely();
            handler = null;
            workerThread = null;
        }
        running = false;
    }

    private void notifyStart() {
        if (callback == null) {
            return;
        }
        final ShareCallback callbackRef = callback;
        // Posted with zero delay, so the event reaches the main thread after anything already
        // queued there, never inline.
        Schedulers.main().postDelayed(new Runnable() {
            @Override
            public void run() {
                callbackRef.onStart();
            }
        }, 0L);
    }

    private void notifySuccess(final String path) {
        if (callback == null) {
            return;
        }
        final ShareCallback callbackRef = callback;
        Schedulers.main().postDelayed(new Runnable() {
            @Override
            public void run() {
                callbackRef.onSuccess(path);
            }
        }, 0L);
    }

    private void notifyError(final String msg) {
        if (callback == null) {
            return;
        }
        final ShareCallback callbackRef = callback;
        Schedulers.main().postDelayed(new Runnable() {
            @Override
            public void run() {
                callbackRef.onError(msg);
            }
        }, 0L);
    }

    class ShareBitmapHandler extends Handler {
        List<String> imageUrls;

        public ShareBitmapHandler(Looper looper) {
            super(looper);
        }

        /**
         * Measures the view with EXACTLY specs, lays it out at the origin and draws it onto an
         * ARGB_8888 bitmap of the measured size. For 750 by 1334 that is 750 × 1334 × 4 =
         * 4,002,000 bytes. The background, or white when there is none, is painted first.
         */
        public Bitmap renderBitmap(View viewContent, int contentWidth, int contentHeight) {
            viewContent.measure(View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(contentHeight, View.MeasureSpec.EXACTLY));

            viewContent.layout(0, 0, viewContent.getMeasuredWidth(), viewContent.getMeasuredHeight());

            Bitmap bitmap = Bitmap.createBitmap(viewContent.getMeasuredWidth(), viewContent.getMeasuredHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Drawable background = viewContent.getBackground();
            if (background != null) {
                background.draw(canvas);
            } else {
                canvas.drawColor(Color.WHITE);
            }
            viewContent.draw(canvas);
            return bitmap;
        }

        private void fetchImages() {
            imageUrls = template.getImageUrls();
            if (CollectionUtils.isEmpty(imageUrls)) {
                // Nothing to load: the template gets an empty map at once.
                sendMessage(obtainMessage(5, new HashMap<String, Bitmap>()));
                return;
            }
            // Loading is posted to the main thread as an ImageFetchTask built with this handler;
            // only messages 5 and 6 move the run on from here.
            Schedulers.main().postDelayed(ImageFetchTask.create(this), 0L);
        }

        private View inflateLayout(@LayoutRes int layoutRes) {
            // With a null root the layout's root parameters are not applied; renderBitmap sets the
            // size through exact measure specs instead.
            return inflater.inflate(layoutRes, null);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:// 初始化分享控件:initShareView
                    notifyStart();
                    contentView = inflateLayout(template.getLayoutRes());
                    template.bindView(contentView);
                    sendEmptyMessage(1);
                    break;
                case 1: // 获取所有图片:fetchAllImages
                    fetchImages();
                    break;
                case 3:// 绘制分享图:createBitmap
                    Bitmap bitmap = renderBitmap(contentView, template.getWidth(), template.getHeight());
                    File file = BitmapFileUtils.saveBitmap(bitmap, template.getFileName());
                    // A null file means saving failed; the bitmap is recycled on both branches,
                    // and both end with message 4 so the thread is released.
                    if (file == null) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        notifyError("save bitmap error ");
                        sendEmptyMessage(4);
                        return;
                    }
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    notifySuccess(file.getAbsolutePath());
                    sendEmptyMessage(4);
                    break;
                case 4: // 释放controller
                    // Runs on the worker thread itself; quitSafely lets this handler return before
                    // the looper stops.
                    stop();
                    break;
                case 5:// 获取bitmap:loadBitmap
                    // A null map or a false from prepareBitmaps both lead to message 6 with
                    // msg.obj unset, so the error text reads "fetch bitmap error null".
                    Map<String, Bitmap> bitmaps = (Map<String, Bitmap>) msg.obj;
                    if (bitmaps != null) {
                        if (template.prepareBitmaps(bitmaps)) {
                            sendEmptyMessage(3);
                        } else {
                            sendEmptyMessage(6);
                        }
                    } else {
                        sendEmptyMessage(6);
                    }
                    break;
                case 6:// 获取bitmap出错
                    notifyError("fetch bitmap error " + msg.obj);
                    sendEmptyMessage(4);
                    break;
                default:
                    break;
            }
        }
    }
}
