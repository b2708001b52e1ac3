package com.meituan.android.common.locate.megrez.library.gps.algo;

/**
 * Speed (m/s) and time (ms) of the latest GPS fix.
 */
public class GNSSSpeedInfo {
    final double speed;
    final long time;

    public GNSSSpeedInfo(double speed, long time) {
        this.speed = speed;
        this.time = time;
    }
}
