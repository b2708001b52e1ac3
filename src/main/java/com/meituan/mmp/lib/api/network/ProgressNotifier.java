/*
 * Builds a progress JSON payload for one transfer task and publishes it through the engine bridge
 * under that task's callback id. Reports are throttled: one is sent only when more than 100 ms
 * have passed since the last published report, or when the caller marks the transfer complete. The
 * throttle timestamp lives in the instance, so each task needs its own notifier.
 */
package com.meituan.mmp.lib.api.network;

import android.os.SystemClock;

import com.meituan.mmp.lib.interfaces.EngineBridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传、下载时回调请求进度信息，间隔100ms以上或完成时回调一次
 */

public class ProgressNotifier {
    private EngineBridge dispatcher;
    private String callbackId;
    private int taskId;
    /**
     * Elapsed-realtime of the last published report. It starts at 0, so the first call passes the
     * gap check once the device has been up for more than 100 ms.
     */
    private long lastProgressTime;

    ProgressNotifier(EngineBridge dispatcher, String callbackId, int taskId) {
        this.dispatcher = dispatcher;
        this.callbackId = callbackId;
        this.taskId = taskId;
    }

    void reportProgress(long totalBytesWritten, long totalBytesExpectedToWrite, boolean complete) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Progress is an integer percentage computed in long arithmetic before the cast, so it
            // truncates: 512 of 2048 bytes gives 25.0, and 2047 of 2048 gives 99.0.
            jsonObject.put("taskId", taskId);
            jsonObject.put("totalBytesWritten", totalBytesWritten);
            jsonObject.put("totalBytesExpectedToWrite", totalBytesExpectedToWrite);
            // An empty or unsized body has no share to compute: done is 100, else 0.
            jsonObject.put("progress", (double) (totalBytesExpectedToWrite > 0
                    ? (totalBytesWritten * 100) / totalBytesExpectedToWrite : complete ? 100 : 0));
            // 间隔时间大于100ms或者完成时才push
            if (Math.abs(SystemClock.elapsedRealtime() - lastProgressTime) > 100 || complete) {
                // Only a published report moves the window, so skipped reports do not push the
                // next one further out.
                lastProgressTime = SystemClock.elapsedRealtime();
                dispatcher.publishEvent(callbackId, jsonObject.toString(), 0);
            }
        } catch (JSONException e) {
            // A JSON failure drops this report without publishing anything.
            e.printStackTrace();
        }
    }

}
