/*
 * Turns the camera torch on and off from the light sensor, but only when the stored FrontLightMode
 * preference is AUTO. start keeps the CameraManager and registers this object as the sensor
 * listener, and each later reading switches the torch through that manager. stop unregisters the
 * listener and drops both references, so start must come first, and readings act on a manager
 * again only after another start.
 */
package com.meituan.retail.common.scanner;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;

import com.meituan.retail.common.scanner.camera.CameraManager;
import com.meituan.retail.common.scanner.camera.FrontLightMode;

/**
 * Detects ambient light and switches on the front light when very dark, and off
 * again when sufficiently light.
 *
 */
public final class AmbientLightManager implements SensorEventListener {

    /**
     * 顾名思义的环境监控器，
     */

    private final Context context;
    //光线传感器
    private Sensor lightSensor;
    //相机管理
    private CameraManager cameraManager;

    public AmbientLightManager(Context context) {
        this.context = context;
    }

    /**
     * With any mode but AUTO, or with no light sensor, nothing is registered and lightSensor stays
     * null, so a later stop does nothing.
     */
    void start(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        //设置闪光灯灵敏度
        FrontLightMode frontLightMode = FrontLightMode.fromPreferences(sharedPrefs);
        if (frontLightMode == FrontLightMode.AUTO) {
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
                if (lightSensor != null) {
                    sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
                }
            }
        }
    }

    void stop() {
        if (lightSensor != null) {
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            sensorManager.unregisterListener(this);
            cameraManager = null;
            lightSensor = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        float ambientLightLux = sensorEvent.values[0];
        // The torch has hysteresis: at or below 45 lux it goes on, at or above 450 it goes off,
        // and a reading in between, such as 100, keeps its current state; values[0] is the lux
        // reading of a light sensor.
        if (cameraManager != null) {
            //光线较暗时开启闪光灯
            if (ambientLightLux <= 45.0F) {
                cameraManager.setTorch(true);
            } else if (ambientLightLux >= 450.0F) {
                //容易识别的时候关闭闪光灯
                cameraManager.setTorch(false);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // do nothing
    }

}
