/*
 * Base for marker animations, holding a type, a duration of 500 ms by default, a linear
 * interpolator and an optional listener.
 */
package com.meituan.qcs.android.map.model.animation;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * 动画抽象类
 */
public abstract class Animation {

    public enum AnimationType {
        SET, ALPHA, ROTATE, SCALE, TRANSLATE, EMERGE
    }

    public interface AnimationListener {

    }

    /**
     * Subclasses overwrite this in their constructors; for example, TranslateAnimation sets
     * TRANSLATE.
     */
    protected AnimationType type = AnimationType.ALPHA;
    protected long duration = 500;
    protected Interpolator interpolator = new LinearInterpolator();
    protected AnimationListener listener;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }


    public long getDuration() {
        return duration;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }
}
