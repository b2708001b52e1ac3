/*
 * Runs the scan loop as a small state machine on the looper of the thread that builds it. The
 * constructor starts a DecodeThread, starts camera preview and requests the first frame for it,
 * and the decode thread answers each frame with a succeeded or failed message. A failure requests
 * the next frame at once. A success hands the result to the CaptureView's result callback and
 * leaves the loop paused in SUCCESS until a restart message arrives. quitSynchronously stops
 * preview, shuts the decode thread down and drops queued messages.
 */
package com.meituan.retail.common.scanner;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.meituan.retail.c.android.base.R;
import com.meituan.retail.common.scanner.camera.CameraState;

/**
 * This class handles all the messaging which comprises the state machine for capture.
 * 这个类是扫码的主要代码
 */
public final class CaptureHandler extends Handler {

    private static final String TAG = "CaptureHandler";
    //视窗
    private final CaptureView callback;
    //译码的线程
    private final DecodeThread decodeThread;
    private final com.meituan.retail.common.scanner.camera.CameraManager cameraManager;
    private State state;
    /**
     * The time of the last restartPreview, copied into each result as previewStartTime.
     */
    private long lastSuccessTime;

    //线程状态
    private enum State {
        PREVIEW, // 1. 预览状态，边扫码边预览
        SUCCESS, // 2.已经扫码成功
        DONE // 3.结束，完全trick状态
    }

    public CaptureHandler(CaptureView callback) {
        this.callback = callback;
        decodeThread = new DecodeThread(this.callback);
        decodeThread.start();
        // restartPreview only proceeds from SUCCESS, so starting in that state lets the
        // constructor's own call issue the first frame request.
        state = State.SUCCESS;
        // Start ourselves capturing previews and decoding.
        cameraManager = this.callback.getCameraManager();
        cameraManager.startPreview();
        restartPreview();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.maicai_base_restart_preview) {
            restartPreview();
        } else if (message.what == R.id.maicai_base_decode_succeeded) {
            state = State.SUCCESS;
            Bundle bundle = message.getData();
            byte[] barcodeBitmap = null;
            if (bundle != null) {
                // The key is the one DecodeHandler.packBarcodeBitmap writes; a missing bundle
                // leaves the image null.
                barcodeBitmap = bundle.getByteArray("barcode_bitmap");
            }
            //对象返回的时间
            RetailResult retailResult = (RetailResult)message.obj;
            retailResult.previewStartTime = lastSuccessTime;

            CaptureView.ResultCallback resultCallback = this.callback.getResultCallback();
            if (resultCallback != null) {
                //回调调用
                resultCallback.onResult(retailResult,barcodeBitmap);
            }
        } else if (message.what == R.id.maicai_base_decode_failed) {
            // We're decoding as fast as possible, so when one decode fails, start another.
            state = State.PREVIEW;
            //设置一个预览回调，如果一致失败，那么会一直在这里调用拿图片，调用卡口译码，无限循环
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), ScanConfig.getDecodeMessageId());
        }
    }

    public void quitSynchronously() {
        state = State.DONE;
        try {
            cameraManager.stopPreview();
        } catch (RuntimeException re) {
            // ignore
        }
        // The decode thread handles quit by stopping its looper, which lets the join below finish.
        Message quit = Message.obtain(decodeThread.getHandler(), R.id.maicai_base_quit);
        quit.sendToTarget();
        try {
            // Wait at most half a second
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }

        // Be absolutely sure we don't send any queued up messages
        removeCallbacksAndMessages(null);
    }

    public void restartPreview() {
        // From PREVIEW or DONE this does nothing, so duplicate restarts don't stack frame requests
        // and nothing restarts after quit.
        if (state == State.SUCCESS) {
            lastSuccessTime = System.currentTimeMillis();
            // Clears the shared timestamp that DecodeHandler copies into each result.
            CameraState.frameTimestamp = 0L;
            state = State.PREVIEW;
            //预览
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), ScanConfig.getDecodeMessageId());
            callback.drawViewfinder();
        }
    }
}
