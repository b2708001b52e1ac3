/*
 * Feeds the device's orientation sensor readings to a HeadingListener. register starts delivery at
 * a 100 ms sampling period and unregister stops it. Each reading's first value is passed on as the
 * heading unless the last reported accuracy is unreliable. Accuracy changes are forwarded
 * separately, and only when the value differs from the last one seen.
 */
package com.meituan.mtmap.mtsdk.core.location;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.WindowManager;

import com.meituan.mtmap.mtsdk.core.utils.LogUtil;

class CompassSensor implements SensorEventListener {

    private HeadingListener listener;

    private final WindowManager windowManager;
    private final SensorManager sensorManager;
    private Sensor sensor;

    /**
     * Starts at 0, which equals SensorManager.SENSOR_STATUS_UNRELIABLE, so headings are dropped
     * until onAccuracyChanged reports a different accuracy.
     */
    private int lastAccuracy;

    CompassSensor(Context context, HeadingListener listener) {
        this.listener = listener;

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    }

    void register() {
        // sampling period in microseconds
        sensorManager.registerListener(this, sensor, 100000);
    }

    void unregister() {
        sensorManager.unregisterListener(this);
    }

    private long nextSensorTime = 0;

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (listener == null) {
            return;
        }

        final long now = SystemClock.elapsedRealtime();
        if (now < nextSensorTime) {
            return;
        }

        // Readings taken while the accuracy is unreliable only log a warning and never reach the
        // listener.
        if (lastAccuracy == SensorManager.SENSOR_STATUS_UNRELIABLE) {
            LogUtil.warning("Compass sensor is unreliable, device calibration is needed.");
        } else {
            // calculate heading from sensor value
            float heading = sensorEvent.values[0];

            dispatchHeading(heading);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Forwarding only on change avoids repeated callbacks when the system reports the same
        // accuracy again.
        if (lastAccuracy != accuracy) {
            listener.onAccuracyChanged(accuracy);
            lastAccuracy = accuracy;
        }
    }


    private void dispatchHeading(float heading) {
        listener.onHeadingChanged(heading);
    }

}
