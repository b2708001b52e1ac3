package com.meituan.android.common.locate.megrez.library.gps.algo;

/**
 * The switch between satellite and inertial positioning.
 */
public class GNSSModelApply {
    private static final int SWITCH_GNSS = 0;
    private static final int SWITCH_INERTIAL = 1;

    /**
     * GNSS is used with at least 4 satellites above 25 dB and an average SNR of 20 dB or more;
     * while moving (a fix of the last 2 s faster than 1 m/s), 3 good satellites are enough.
     *
     * @return 0 for GNSS, 1 for inertial
     */
    public static int GNSSOrInertialSwitch(int avgSnr, int goodSnrCount, GNSSSpeedInfo speedInfo) {
        boolean moving = speedInfo != null && speedInfo.speed > 1
                && System.currentTimeMillis() - speedInfo.time < 2000;
        int needed = moving ? 3 : 4;
        return goodSnrCount >= needed && avgSnr >= 20 ? SWITCH_GNSS : SWITCH_INERTIAL;
    }
}
