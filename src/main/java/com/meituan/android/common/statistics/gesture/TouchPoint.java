/*
 * One touch sample, with rawX and rawY coordinates and its timestamp.
 */
package com.meituan.android.common.statistics.gesture;

public class TouchPoint {
    public float rawX;
    public float rawY;
    public long timestamp;
}
