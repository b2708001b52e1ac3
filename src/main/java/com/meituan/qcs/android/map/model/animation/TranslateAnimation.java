/*
 * An animation of type TRANSLATE that moves toward a target coordinate, which is returned by
 * getTarget.
 */
package com.meituan.qcs.android.map.model.animation;

import com.meituan.qcs.android.map.model.LatLng;

/**
 * 平移动画
 */
public class TranslateAnimation extends Animation {
    private LatLng latLng;

    public TranslateAnimation(LatLng latLng) {
        this.type = AnimationType.TRANSLATE;
        this.latLng = latLng;
    }


    public LatLng getTarget() {
        return latLng;
    }
}
