/*
 * Collects map limits and defaults. The latitude bounds of ±85.05112878 are enforced by the LatLng
 * constructor, and BEIJING_LATLNG is built through that constructor when the class loads, so it
 * must lie inside them. The private constructor throws, so this class is never instantiated.
 */
package com.meituan.mtmap.rendersdk;

/**
 * 地图常量类
 */

public final class MapConstant {
    // 最小纬度
    public static final double MIN_LATITUDE = -85.05112878;
    // 最大纬度
    public static final double MAX_LATITUDE = 85.05112878;
    // 最小经度
    public static final double MIN_LONGITUDE = -180;
    // 最大经度
    public static final double MAX_LONGITUDE = 180;
    // 地球半径
    public static final int RADIUS_EARTH_METERS = 6378137;
    // 北京经纬度
    public static final LatLng BEIJING_LATLNG = new LatLng(39.90850304161814, 116.39747477070638);

    public static final double MINIMUM_TILT = 0.0;
    public static final double MAXIMUM_TILT = 65.0;

    // 动画时间-短动画
    public static final int ANIMATION_DURATION_SHORT = 150;

    private MapConstant() {
        throw new UnsupportedOperationException("Utility classes should not be constructed.");
    }
}
