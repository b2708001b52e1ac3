package com.meituan.android.yoda.widget.view;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * "Hold to speak": while it is pressed the microphone records (16 kHz mono PCM) into a file. A
 * recording shorter than a second is dropped, one of ten seconds stops by itself; a kept recording
 * goes to the voice data callback.
 */
public class VoicePrintView extends AppCompatTextView {
    static final int SAMPLE_RATE = 16000;
    static final long MIN_MILLIS = 1000;
    static final long MAX_MILLIS = 10000;

    public interface IVoiceRecordListener {
        void onRecordStart();

        void onRecordEnd();

        void onRecordOverTime();

        void onRecordTooShort();
    }

    public interface VoiceDataCallback {
        void onVoiceData(File voiceFile);
    }

    private IVoiceRecordListener recordListener;
    private VoiceDataCallback voiceDataCallback;
    private AudioRecord audioRecord;
    private Thread writer;
    private File file;
    private long startTime;
    private volatile boolean recording;
    private volatile boolean writeFailed;
    private final Runnable overTime = () -> {
        if (recording) {
            if (recordListener != null) {
                recordListener.onRecordOverTime();
            }
            stopRecording();
        }
    };

    public VoicePrintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIVoiceRecordListener(IVoiceRecordListener listener) {
        this.recordListener = listener;
    }

    public void setVoiceDataCallback(VoiceDataCallback callback) {
        this.voiceDataCallback = callback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startRecording();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopRecording();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void startRecording() {
        if (recording) {
            return;
        }
        int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 2048);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, size);
        file = new File(getContext().getCacheDir(), "yoda_voice_" + SystemClock.uptimeMillis() + ".pcm");
        final AudioRecord record = audioRecord;
        final File target = file;
        record.startRecording();
        recording = true;
        writeFailed = false;
        startTime = SystemClock.uptimeMillis();
        writer = new Thread(() -> {
            byte[] buffer = new byte[size];
            try (OutputStream out = new FileOutputStream(target)) {
                while (recording) {
                    int read = record.read(buffer, 0, buffer.length);
                    if (read > 0) {
                        out.write(buffer, 0, read);
                    } else {
                        Thread.sleep(10);
                    }
                }
            } catch (IOException e) {
                writeFailed = true;
            } catch (InterruptedException ignored) {
            }
        }, "yoda-voice");
        writer.start();
        if (recordListener != null) {
            recordListener.onRecordStart();
        }
        postDelayed(overTime, MAX_MILLIS);
    }

    private void stopRecording() {
        if (!recording) {
            return;
        }
        recording = false;
        removeCallbacks(overTime);
        try {
            writer.join(1000);
        } catch (InterruptedException ignored) {
        }
        audioRecord.stop();
        audioRecord.release();
        long duration = SystemClock.uptimeMillis() - startTime;
        if (recordListener != null) {
            recordListener.onRecordEnd();
        }
        if (duration < MIN_MILLIS) {
            file.delete();
            if (recordListener != null) {
                recordListener.onRecordTooShort();
            }
        } else if (writeFailed) {
            file.delete();
        } else if (voiceDataCallback != null) {
            voiceDataCallback.onVoiceData(file);
        }
    }
}
