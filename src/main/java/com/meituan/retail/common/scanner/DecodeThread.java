/*
 * Runs a Looper thread for DecodeHandler; a one-count latch makes getHandler wait until run has
 * created the handler.
 */
package com.meituan.retail.common.scanner;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.concurrent.CountDownLatch;

final class DecodeThread extends Thread {
    private final CountDownLatch readyLatch = new CountDownLatch(1);
    private Handler handler;
    private CaptureView captureCallback;

    //只允许非null的capture回调对象初始化
    //这里默认的回调是CaptureFragment对象
    DecodeThread(@NonNull CaptureView captureCallback) {
        this.captureCallback = captureCallback;
    }

    /**
     * Blocks the caller, the CaptureHandler's thread, until run counts the latch down; if it is
     * interrupted, it may return null.
     */
    Handler getHandler() {
        try {
            readyLatch.await();
        } catch (InterruptedException e) {
            // continue
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(captureCallback);
        //釋放唯一的阻塞操作
        readyLatch.countDown();
        Looper.loop();
    }

}
