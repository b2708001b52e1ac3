/*
 * Records audio into an AAC temp file for the "operateRecorder" API and reports each state change
 * as an "onRecorderStateChange" event rather than through the callback. "start" posts recordAudio
 * to a lazily created handler thread, which validates the options and then loops reading, encoding
 * and appending PCM. "pause", "resume" and "stop" run on the caller's thread and only flip the
 * shared volatile flags, which the loop checks on its next pass.
 */
package com.meituan.mmp.lib.api.device;

import android.Manifest;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;

import com.meituan.mmp.lib.api.ApiModule;
import com.meituan.mmp.lib.executor.ExecutorTask;
import com.meituan.mmp.lib.executor.TaskExecutor;
import com.meituan.mmp.main.IApiCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioRecorderModule extends ApiModule {
    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * Volatile because invoke's thread writes these flags while the handler thread polls them in
     * the recording loop.
     */
    private volatile boolean isRecording;
    private volatile boolean isPaused;
    private int audioSessionId = -1;
    private boolean writeEnabled = true;

    public AudioRecorderModule() {
        init();
    }

    @Override
    public String[] getApiNames() {
        return new String[]{"operateRecorder"};
    }

    @Override
    public String[] getPermissions(String apiName, JSONObject data) {
        return new String[]{Manifest.permission.RECORD_AUDIO};
    }

    @Override
    public void invoke(String apiName, final JSONObject json, final IApiCallback callback) {
        try {
            String type = json.getString("operationType");
            switch (type) {
                case "start":
                    // isRecording is set only once recordAudio runs on the handler thread, so this
                    // rejects a start while a recording loop is active.
                    if (isRecording) {
                        reportError("too many AudioRecord");
                        return;
                    }
                    // Created once and reused; a posted recordAudio blocks this thread until its
                    // loop ends.
                    if (handler == null) {
                        handlerThread = new HandlerThread("RecorderModule");
                        handlerThread.start();
                        handler = new Handler(handlerThread.getLooper());
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            recordAudio(json, callback);
                        }
                    });
                    break;
                case "pause":
                    pauseRecording(json, callback);
                    break;
                case "stop":
                    stopRecording(json, callback);
                    break;
                case "resume":
                    resumeRecording(json, callback);
                    break;
                default:
            }
        } catch (JSONException e) {
            reportError(e.getMessage());
        }
    }

    @Override
    public void release() {
        // Clearing the flag lets a running loop exit after its current pass; quit then stops the
        // looper.
        isRecording = false;
        if (handlerThread != null) {
            handlerThread.quit();
        }
    }

    private void stopRecording(JSONObject json, IApiCallback callback) {
        // Only the flags change here; the recording thread then closes the file and sends a second
        // "stop" event carrying tempFilePath, fileSize and duration.
        if (isRecording) {
            isRecording = false;
            isPaused = false;
            notifyState("stop", null);
            audioSessionId = -1;
        } else {
            reportError("stop fail: no AudioRecord");
        }
    }

    private void resumeRecording(JSONObject json, IApiCallback callback) {
        if (isRecording && isPaused) {
            isPaused = false;
            notifyState("resume", null);
        } else {
            reportError("resume fail: no AudioRecord or not pause");
        }
    }

    private void pauseRecording(JSONObject json, IApiCallback callback) {
        // While paused the loop still reads from AudioRecord but discards the data, so no backlog
        // is written on resume.
        if (isRecording && !isPaused) {
            isPaused = true;
            notifyState("pause", null);
        } else {
            reportError("pause fail: no AudioRecord or not resume");
        }
    }

    private void recordAudio(JSONObject json, IApiCallback callback) {
        // Durations above 600000 ms are rejected; there is no lower bound, so 0 ends recording
        // after the first read.
        int duration = json.optInt("duration", 60 * 1000); //录音最大时长：毫秒
        if (duration > 600000) {
            reportError("duration error");
            return;
        }
        int sampleRate = json.optInt("sampleRate", 44100); //录音采样率
        if (sampleRate != 8000 && sampleRate != 16000 && sampleRate != 44100) {
            reportError("sampleRate error");
            return;
        }

        int channelCnt = json.optInt("numberOfChannels", 1); //录音通道数
        if (channelCnt <= 0 || channelCnt > 2) {
            reportError("numberOfChannels error");
            return;
        }
        int channelConfig = channelCnt == 1 ? AudioFormat.CHANNEL_IN_MONO :
                channelCnt == 2 ? AudioFormat.CHANNEL_IN_STEREO : channelCnt;

        int bitRate = json.optInt("encodeBitRate", 64000); //录音编码码率
        if (bitRate < 16000 || bitRate > 320000) {
            reportError("encodeBitRate error");
            return;
        }

        String format = json.optString("format", "aac"); //音频格式
        if (!"aac".equalsIgnoreCase(format)) {
            reportError("format not support");
            return;
        }

        json.optInt("frameSize", -1); //指定帧大小

        String src = json.optString("audioSource", "auto"); //音频输入源
        // Any other value, including the default "auto", passes 0 to AudioRecord.
        int audioSource = "mic".equals(src) ? MediaRecorder.AudioSource.MIC :
                "camcorder".equals(src) ? MediaRecorder.AudioSource.CAMCORDER :
                        "voice_communication".equals(src) ? MediaRecorder.AudioSource.VOICE_COMMUNICATION :
                                "voice_recognition".equals(src) ? MediaRecorder.AudioSource.VOICE_RECOGNITION : 0;
        // Set before the device opens so pause, resume and stop are accepted from here on; the
        // catch clears it if setup fails.
        isRecording = true;
        isPaused = false;

        AudioRecord audioRecord = null;
        AudioEncoder audioEncoder = null;
        FileOutputStream fos = null;
        try {
            int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
            audioRecord.stop();
            long start = System.currentTimeMillis();
            audioRecord.startRecording();
            audioSessionId = audioRecord.getAudioSessionId();

            if ("aac".equalsIgnoreCase(format)) {
                audioEncoder = new AacEncoder(sampleRate, bitRate, channelCnt);
            } else {
                throw new RuntimeException("not support");
            }
            // Each read fills up to minBufferSize bytes of 16-bit PCM, which is encoded, appended
            // and flushed.
            byte[] pcmFrame = new byte[minBufferSize];

            File file = new File(getTempDir(), "tmp_recorder_" + System.currentTimeMillis() + ".aac");
            fos = new FileOutputStream(file);

            while (isRecording) {
                if (writeEnabled) {
                    if (AudioRecord.ERROR_INVALID_OPERATION != audioRecord.read(pcmFrame, 0, pcmFrame.length)) {
                        if (!isPaused) {
                            fos.write(audioEncoder.encode(pcmFrame));
                            fos.flush();
                        }
                    }
                }

                // Elapsed time is wall clock since start, so paused time counts: with the default
                // 60000 ms, a 20 s pause leaves about 40 s of written audio.
                if (System.currentTimeMillis() - start >= duration) {
                    stopRecording(null, null);
                    break;
                }
            }

            audioRecord.stop();
            fos.close();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("tempFilePath", "wdfile://" + file.getName());
            jsonObject.put("fileSize", file.length());
            // If reading the metadata fails, the exception skips this result event and becomes an
            // error event.
            jsonObject.put("duration", getAudioDuration(file));
            notifyState("stop", jsonObject);
            if (!file.exists()) {
                reportError("audio file not exist!");
            }
        } catch (Exception e) {
            isRecording = false;
            reportError(e.getMessage());
        } finally {
            if (audioRecord != null) {
                audioRecord.release();
            }
            if (audioEncoder != null) {
                audioEncoder.release();
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Returns the duration in milliseconds that MediaMetadataRetriever reports; a missing value
     * makes parseLong throw.
     */
    private static long getAudioDuration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return Long.parseLong(duration);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Serializes the payload on the calling thread and sends it through TaskExecutor; a null
     * payload yields an object holding only "state".
     */
    private void notifyState(String state, JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        try {
            jsonObject.put("state", state);
            final String json = jsonObject.toString();
            TaskExecutor.execute(new ExecutorTask() {
                @Override
                public void run() {
                    AudioRecorderModule.this.sendEvent("onRecorderStateChange", json, 0);
                }
            });
        } catch (JSONException e) {
        }
    }

    /**
     * Errors go out as state "error" with the message under errMsg.
     */
    private void reportError(String msg) {
        try {
            JSONObject data = new JSONObject();
            data.put("errMsg", msg);
            notifyState("error", data);
        } catch (JSONException e) {
        }
    }

    private void init() {
    }
}
