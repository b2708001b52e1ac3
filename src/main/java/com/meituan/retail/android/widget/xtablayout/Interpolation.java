/*
 * Shares a fast-out-slow-in interpolator and an int lerp that rounds t*(b-a) onto a, so lerp(0,
 * 10, 0.25f) gives 3.
 */
package com.meituan.retail.android.widget.xtablayout;

import android.view.animation.Interpolator;

public class Interpolation {

    public static final Interpolator FAST_OUT_SLOW_IN_INTERPOLATOR = new android.support.v4.view.animation.FastOutSlowInInterpolator();

    public static int lerp(int a, int b, float t) {
        return a + Math.round(t * (b - a));
    }
}
