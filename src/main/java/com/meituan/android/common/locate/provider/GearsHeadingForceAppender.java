package com.meituan.android.common.locate.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;

import com.meituan.android.common.locate.megrez.library.RequestConfig;
import com.meituan.android.common.locate.megrez.library.model.InertialLocation;
import com.meituan.android.common.locate.megrez.library.request.RequestListener;
import com.meituan.android.common.locate.megrez.library.request.RequestManager;
import com.meituan.android.common.locate.reporter.ConfigCenter;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;

/**
 * Gives network fixes a heading. While loaders that ask for one run, the device's compass heading
 * (rotation-vector sensor) is kept, and with "gears_has_additional_info" on the inertial engine
 * runs in GPS-drive mode from the first good fix, so that a fix made while GPS is lost can take
 * the engine's heading.
 */
public class GearsHeadingForceAppender implements SensorEventListener, RequestListener {
    private static final GearsHeadingForceAppender sInstance = new GearsHeadingForceAppender();
    private final RequestManager requestManager = new RequestManager();
    private int users;
    private boolean megrezRequested;
    private volatile float heading;

    public static GearsHeadingForceAppender getInstance() {
        return sInstance;
    }

    public synchronized void start() {
        if (users++ > 0) {
            return;
        }
        SensorManager sm = sensorManager();
        Sensor sensor = sm == null ? null : sm.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor != null) {
            sm.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public synchronized void stop() {
        if (users == 0 || --users > 0) {
            return;
        }
        SensorManager sm = sensorManager();
        if (sm != null) {
            sm.unregisterListener(this);
        }
        if (megrezRequested) {
            requestManager.remove(this);
            megrezRequested = false;
        }
    }

    private static SensorManager sensorManager() {
        Context context = ContextProvider.getContext();
        return context == null ? null : (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public float getCurrentHeading() {
        return heading;
    }

    /** Puts the compass heading on a fix that has no bearing. */
    public void appendHeadingInfo(Location location) {
        if (location != null && !location.hasBearing()) {
            location.setBearing(heading);
            extras(location).putString("heading_from", "compass");
        }
    }

    /** Puts the inertial engine's heading on a network fix, when the engine has one. */
    public synchronized void appendMegrezInfo(Location location) {
        SharedPreferences sp = ConfigCenter.getConfigSharePreference();
        if (users == 0 || sp == null || !sp.getBoolean("gears_has_additional_info", false) || !LocationUtils.locCorrect(location)) {
            return;
        }
        if (!megrezRequested) {
            requestManager.add(new RequestConfig(new RequestConfig.StartLocation(location.getLatitude(), location.getLongitude(),
                    location.getAltitude(), location.getBearing(), location.getAccuracy(), location.getSpeed()), true), this);
            megrezRequested = true;
        }
        InertialLocation inertial = requestManager.getCurrentLocation();
        if (inertial != null) {
            location.setBearing(inertial.getHeading());
            extras(location).putString("heading_from", "megrez");
        }
    }

    private static Bundle extras(Location location) {
        Bundle extras = location.getExtras();
        if (extras == null) {
            extras = new Bundle();
            location.setExtras(extras);
        }
        return extras;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] rotation = new float[9];
        float[] orientation = new float[3];
        SensorManager.getRotationMatrixFromVector(rotation, event.values);
        SensorManager.getOrientation(rotation, orientation);
        heading = (float) ((Math.toDegrees(orientation[0]) + 360) % 360);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onError(int errorType) {
        LogUtils.d("GearsHeadingForceAppender megrez error " + errorType);
    }
}
