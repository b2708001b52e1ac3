package com.meituan.android.common.locate.megrez.library.model;

/**
 * One sensor sample for the engine: type 0 accelerometer, 1 magnetometer, 2 gyroscope.
 */
public class SensorData {
    public final double timestamp;
    public final int sensorType;
    public final float[] data;
    private final long rawTimestamp;

    public SensorData(long timestamp, int sensorType, float[] data) {
        this.rawTimestamp = timestamp;
        this.timestamp = timestamp;
        this.sensorType = sensorType;
        this.data = data;
    }

    /** The event's own timestamp in nanoseconds. */
    public long getRawTimestamp() {
        return rawTimestamp;
    }
}
