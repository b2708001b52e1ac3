/*
 * Detects phone shakes from accelerometer readings and calls the registered listeners with the
 * application context. start must run first: it looks up the sensor and hooks AppStatusMonitor, so
 * the sensor is registered on foreground and unregistered on background. Each accepted reading
 * becomes the change from the previous reading. A sliding window counts how many of those changes
 * exceed 10 in magnitude. When a long enough window has enough strong ones, listeners fire and the
 * window is cleared.
 */
package com.meituan.retail.client.android.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ShakeDetector implements SensorEventListener {
    private ArrayList<OnShakeListener> shakeListeners = null;

    private SensorManager sensorManager;

    private Sensor accelerometer;

    private Context context;

    /**
     * Previous raw reading. It is kept across window resets, so each difference always spans two
     * consecutive accepted readings.
     */
    private Acceleration lastSample;

    private ShakeWindow window = new ShakeWindow();

    private long lastSampleTime;

    public interface OnShakeListener {
        void onShake(Context context);
    }

    private ShakeDetector() {
    }

    public static ShakeDetector getInstance() {
        return ShakeDetectorHolder.INSTANCE;
    }

    public void start(Context context) {
        this.context = context.getApplicationContext();
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        AppStatusMonitor.getInstance().addListener(new ForegroundListener() {
            @Override
            public void onForeground() {
                registerSensor();
            }

            @Override
            public void onBackground() {
                unregisterSensor();
            }
        });
    }

    public void addListener(OnShakeListener listener) {
        if (shakeListeners == null) {
            shakeListeners = new ArrayList<>();
        }
        shakeListeners.add(listener);
    }

    private void unregisterSensor() {
        sensorManager.unregisterListener(this);
    }

    private void registerSensor() {
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // 只处理加速度传感器的数据
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }

        //的时间采样间隔小于50
        long timeSinceLastSample = System.currentTimeMillis() - lastSampleTime;
        // Readings closer than 50 ms to the last accepted one are dropped and do not move
        // lastSampleTime.
        if (timeSinceLastSample < TimeUnit.MILLISECONDS.toMillis(50)) {
            return;
        }

        //手动重置阈值
        if (System.currentTimeMillis() - lastSampleTime > TimeUnit.MILLISECONDS.toMillis(100)) {
            // A gap over 100 ms lowers the required strong fraction from its initial 0.6 to 0.4.
            // Nothing in this class raises it again.
            window.setThreshold(0.4);
        }

        lastSampleTime = System.currentTimeMillis();

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        Acceleration newSample = new Acceleration(x, y, z);
        if (lastSample == null) {
            lastSample = newSample;
            // The first reading only primes lastSample, since a difference needs two readings.
            return;
        }

        Acceleration difference = Acceleration.difference(newSample, lastSample);
        lastSample = newSample;
        window.addSample(difference);

        if (window.isShaking()) {
            notifyListeners(context);
            // Clearing the window means the next shake needs at least six fresh differences.
            window.reset();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void notifyListeners(Context context) {
        if (shakeListeners == null) {
            return;
        }

        if (shakeListeners.isEmpty()) {
            return;
        }

        // Iterates a copy, so a listener can add listeners during its callback without a
        // ConcurrentModificationException.
        ArrayList<OnShakeListener> clone = (ArrayList<OnShakeListener>) shakeListeners.clone();
        for (OnShakeListener listener : clone) {
            listener.onShake(context);
        }
    }

    private static final class ShakeDetectorHolder {
        @SuppressLint("StaticFieldLeak")
        private static final ShakeDetector INSTANCE = new ShakeDetector();
    }

    /**
     * Holds at most 21 recent differences with a running count of the strong ones, kept in step by
     * addSample and trimSamples.
     */
    private static class ShakeWindow {

        private List<Acceleration> samples;
        private int shakeCount;
        private double threshold;

        private ShakeWindow() {
            samples = new LinkedList<>();
            threshold = 0.6;
        }

        private void addSample(Acceleration sample) {
            trimSamples();
            if (sample.isAboveThreshold()) {
                shakeCount++;
            }
            samples.add(sample);
        }

        private boolean isShaking() {
            // Example: with 6 samples and threshold 0.6, it needs 6 x 0.6 = 3.6, so 4 strong ones;
            // at 0.4 it needs 2.4, so 3. Five or fewer samples never count as shaking.
            return samples.size() > 5 && shakeCount >= (samples.size()) * threshold;
        }

        private void setThreshold(double threshold) {
            this.threshold = threshold;
        }

        private void trimSamples() {
            while (samples.size() > 20) {
                // Each removed strong sample is subtracted, so shakeCount keeps matching the list.
                Acceleration sample = samples.remove(0);
                if (sample.isAboveThreshold()) {
                    shakeCount--;
                }
            }
        }

        private void reset() {
            samples.clear();
            shakeCount = 0;
        }
    }

    private static class Acceleration {
        private float x;
        private float y;
        private float z;

        private Acceleration(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        private double magnitude() {
            return Math.sqrt(x * x + y * y + z * z);
        }

        private boolean isAboveThreshold() {
            // Applied to the difference between two readings, so a constant component such as
            // gravity cancels and only a sudden change above 10 counts.
            return magnitude() > 10;
        }

        private static Acceleration difference(Acceleration original, Acceleration reference) {
            float x = original.x - reference.x;
            float y = original.y - reference.y;
            float z = original.z - reference.z;
            return new Acceleration(x, y, z);
        }
    }
}
