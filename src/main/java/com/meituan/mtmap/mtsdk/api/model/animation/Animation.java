package com.meituan.mtmap.mtsdk.api.model.animation;

import com.meituan.mtmap.mtsdk.api.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A marker animation: fade, turn, grow, move to a position, or several of these together.
 */
public class Animation {
    public enum Type {
        ALPHA, ROTATE, SCALE, SET, TRANSLATE
    }

    private final Type type;
    private long duration = 500;
    private float from;
    private float to;
    private LatLng target;
    private final List<Animation> animations = new ArrayList<>();

    private Animation(Type type) {
        this.type = type;
    }

    private static Animation between(Type type, float from, float to) {
        Animation animation = new Animation(type);
        animation.from = from;
        animation.to = to;
        return animation;
    }

    public static Animation alpha(float from, float to) {
        return between(Type.ALPHA, from, to);
    }

    public static Animation rotate(float fromDegrees, float toDegrees) {
        return between(Type.ROTATE, fromDegrees, toDegrees);
    }

    public static Animation scale(float from, float to) {
        return between(Type.SCALE, from, to);
    }

    public static Animation translate(LatLng target) {
        Animation animation = new Animation(Type.TRANSLATE);
        animation.target = target;
        return animation;
    }

    public static Animation set(Animation... animations) {
        Animation animation = new Animation(Type.SET);
        animation.animations.addAll(Arrays.asList(animations));
        return animation;
    }

    public Animation duration(long duration) {
        this.duration = duration;
        return this;
    }

    public Type getType() {
        return type;
    }

    public long getDuration() {
        return duration;
    }

    public float getFrom() {
        return from;
    }

    public float getTo() {
        return to;
    }

    public LatLng getTarget() {
        return target;
    }

    public List<Animation> getAnimations() {
        return animations;
    }
}
