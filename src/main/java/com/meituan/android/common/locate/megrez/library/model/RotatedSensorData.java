package com.meituan.android.common.locate.megrez.library.model;

/**
 * Sensor data that the engine has rotated into the earth frame.
 */
public class RotatedSensorData {
}
