package com.meituan.android.common.locate.megrez.library.model;

/**
 * A position that the inertial engine dead-reckoned from its start location.
 */
public class InertialLocation {
    private final float heading;

    public InertialLocation(float heading) {
        this.heading = heading;
    }

    /** degrees clockwise from north */
    public float getHeading() {
        return heading;
    }
}
