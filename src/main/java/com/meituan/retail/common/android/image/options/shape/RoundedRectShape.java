package com.meituan.retail.common.android.image.options.shape;

import android.support.annotation.Px;

/**
 * A rectangle whose flagged corners are rounded with one radius; type 1.
 */
public class RoundedRectShape extends Shape {

    private final int radius;
    private final boolean topLeftRounded;
    private final boolean topRightRounded;
    private final boolean bottomRightRounded;
    private final boolean bottomLeftRounded;

    /**
     * All four corners rounded.
     */
    public RoundedRectShape(@Px int radius) {
        this(radius, true, true, true, true);
    }

    public RoundedRectShape(@Px int radius, boolean topLeftRounded, boolean topRightRounded,
                            boolean bottomRightRounded, boolean bottomLeftRounded) {
        super(1);
        this.radius = radius;
        this.topLeftRounded = topLeftRounded;
        this.topRightRounded = topRightRounded;
        this.bottomRightRounded = bottomRightRounded;
        this.bottomLeftRounded = bottomLeftRounded;
    }

    public int getRadius() {
        return radius;
    }

    public boolean isTopLeftRounded() {
        return topLeftRounded;
    }

    public boolean isTopRightRounded() {
        return topRightRounded;
    }

    public boolean isBottomRightRounded() {
        return bottomRightRounded;
    }

    public boolean isBottomLeftRounded() {
        return bottomLeftRounded;
    }
}
