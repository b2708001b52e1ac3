/*
 * Fluent builder for the options passed to QcsMap.setAnimationOptions. Every setter stores one
 * value and returns this, so calls chain in any order. Unset fields keep their defaults: anchor
 * (0.5, 0.5), a blue start colour at alpha 100 of 255 and an opaque blue end colour, scale 1,
 * rotation 0, duration 2000, clickable true and fade 300. fadeDuration has no setter here.
 */
package com.meituan.qcs.android.map.model;

import android.graphics.Color;

import com.meituan.qcs.android.map.interfaces.BitmapDescriptor2;

/**
 * 动画的选项
 */
public class AnimationOptions {
    /**
     * Stays null until icon is called; hasIcon records whether that call happened.
     */
    private BitmapDescriptor2 icon;
    // 图标的Center横坐标占图标宽的比例
    private float anchorU = 0.5f;
    // 图标的底边占图标高的比例
    private float anchorV = 0.5f;
    /**
     * No initializer, so the z-index starts at 0 until zIndex is called.
     */
    private float zIndex;
    //开始的颜色
    private int startColor = Color.argb(100, 0, 0, 180);
    //结束的颜色
    private int endColor = Color.argb(255, 0, 0, 220);
    // 图标初始的放大倍数
    private float scale = 1;
    // 图标的旋转角度
    private int rotation = 0;
    // 动画时长
    private long duration = 2000;
    //可否点击
    private boolean clickable = true;
    // 消失的时长
    private long fadeDuration = 300;

    //是否有显式icon函数调用
    private boolean hasIcon = false;

    /**
     * Sets hasIcon even for a null icon, so an explicit icon(null) stays distinguishable from
     * never calling icon.
     */
    public AnimationOptions icon(BitmapDescriptor2 icon) {
        this.icon = icon;
        hasIcon = true;
        return this;
    }

    /**
     * Both values are fractions of the icon's size, horizontal then vertical; the defaults 0.5,
     * 0.5 are the icon's centre.
     */
    public AnimationOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public AnimationOptions startColor(int startColor) {
        this.startColor = startColor;
        return this;
    }

    public AnimationOptions endColor(int endColor) {
        this.endColor = endColor;
        return this;
    }

    public AnimationOptions scale(float scale) {
        this.scale = scale;
        return this;
    }

    /**
     * Rotation is held as whole degrees in an int, unlike the float rotation of MarkerOptions2.
     */
    public AnimationOptions rotation(int rotation) {
        this.rotation = rotation;
        return this;
    }

    /**
     * Replaces the 2000 default; the fade time is a separate field that no setter changes.
     */
    public AnimationOptions duration(long duration) {
        this.duration = duration;
        return this;
    }

    public AnimationOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public AnimationOptions clickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }
}
