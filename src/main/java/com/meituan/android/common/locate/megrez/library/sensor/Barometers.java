package com.meituan.android.common.locate.megrez.library.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.meituan.android.common.locate.megrez.library.NativeStub;

/**
 * Hands the air pressure (hPa) among the engine's sensor events to the engine, for the altitude.
 */
public class Barometers {
    private static final SensorEventListener sListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor != null && event.sensor.getType() == Sensor.TYPE_PRESSURE) {
                NativeStub.sendPressure(event.timestamp, event.values[0]);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public static SensorEventListener getSensorEventListener() {
        return sListener;
    }
}
