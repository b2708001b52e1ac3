package com.meituan.android.common.locate.megrez.library.request;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.SystemClock;

import com.meituan.android.common.locate.megrez.library.NativeStub;
import com.meituan.android.common.locate.megrez.library.gps.AbsGpsDetector;
import com.meituan.android.common.locate.megrez.library.model.InertialLocation;
import com.meituan.android.common.locate.megrez.library.sensor.ErrorProvider;
import com.meituan.android.common.locate.megrez.library.sensor.SensorDataConsumer;
import com.meituan.android.common.locate.megrez.library.utils.MegrezLogUtils;
import com.meituan.android.common.locate.provider.ContextProvider;

/**
 * The Java side of the inertial engine: starting it feeds it the motion sensors (through a
 * SensorDataConsumer), the air pressure and the GPS fixes; stopping it takes them away.
 */
public class EngineProxy implements AbsGpsDetector.GpsSignalListener {
    private static final int[] SENSOR_TYPES = {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE,
            Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_PRESSURE};
    private final SensorDataConsumer consumer = new SensorDataConsumer();
    private SensorManager sensorManager;
    private AbsGpsDetector gpsDetector;
    private volatile boolean started;

    public void setErrorListener(ErrorProvider.ErrorHappenListener listener) {
        ErrorProvider.setErrorListener(listener);
    }

    public synchronized void tryStart(double latitude, double longitude, double altitude, double heading,
                                      double cep, double speed, Class wrapperClass) {
        if (started) {
            return;
        }
        Context context = ContextProvider.getContext();
        if (context == null || !NativeStub.startEngine(latitude, longitude, altitude, heading, cep, speed)) {
            MegrezLogUtils.d("EngineProxy engine not started for " + wrapperClass);
            return;
        }
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        consumer.onStart(SystemClock.elapsedRealtimeNanos());
        for (int type : SENSOR_TYPES) {
            Sensor sensor = sensorManager.getDefaultSensor(type);
            if (sensor != null) {
                sensorManager.registerListener(consumer, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
        gpsDetector = AbsGpsDetector.getInstance(context);
        gpsDetector.addListener(this);
        started = true;
    }

    public synchronized void tryStop() {
        if (!started) {
            return;
        }
        sensorManager.unregisterListener(consumer);
        consumer.onStop();
        gpsDetector.removeListener(this);
        NativeStub.stopEngine();
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public InertialLocation getLocation() {
        return started ? NativeStub.getInertialLocation() : null;
    }

    @Override
    public void onGpsSignalGot() {
    }

    @Override
    public void onGpsSignalLost() {
    }

    @Override
    public void onNewGpsLocation(Location location) {
        NativeStub.sendGpsLocation(location.getLatitude(), location.getLongitude(), location.getAccuracy(),
                location.getSpeed(), location.getBearing(), location.getTime());
    }
}
