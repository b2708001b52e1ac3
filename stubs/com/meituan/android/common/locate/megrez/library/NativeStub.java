// Stands in for the inertial-navigation engine's native library (JNI), which can't be had: it takes
// the sensor batches, pressure and GPS fixes while running and counts them, and gives no inertial
// fix and no rotated sensor data.
package com.meituan.android.common.locate.megrez.library;

import com.meituan.android.common.locate.megrez.library.model.InertialLocation;
import com.meituan.android.common.locate.megrez.library.model.RotatedSensorData;

public class NativeStub {
    private static volatile boolean running;
    private static volatile int receivedSamples;

    public static synchronized boolean startEngine(double latitude, double longitude, double altitude, double heading,
                                                   double cep, double speed) {
        running = true;
        receivedSamples = 0;
        return true;
    }

    public static synchronized void stopEngine() {
        running = false;
    }

    /** @return false when the engine isn't running */
    public static synchronized boolean sendInertialData(double[] timestamps, int[] types, Object[] data, int count) {
        if (!running) {
            return false;
        }
        receivedSamples += count;
        return true;
    }

    public static void sendPressure(long timestamp, float pressure) {
    }

    public static void sendGpsLocation(double latitude, double longitude, float accuracy, float speed, float bearing, long time) {
    }

    /** Sensor samples taken since the engine started. */
    public static int getReceivedSamples() {
        return receivedSamples;
    }

    public static RotatedSensorData getRotatedSensorDataTest() {
        return null;
    }

    public static InertialLocation getInertialLocation() {
        return null;
    }
}
