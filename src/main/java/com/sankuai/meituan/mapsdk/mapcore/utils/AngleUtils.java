/*
 * Converts an angle between clockwise and counterclockwise by subtracting it from 360, so 90
 * becomes 270. Values within 1E-6 of zero give exactly 0 rather than 360.
 */
package com.sankuai.meituan.mapsdk.mapcore.utils;

/**
 * 角度和旋转角度转换类
 */

public class AngleUtils {

    private static int counter = 0;

    /**
     * 顺时针转逆时针角度 或 逆时针转顺时针角度
     */
    public static float invertAngle(float angle) {
        if (Math.abs(angle) <= 1E-6) {
            return 0.0f;
        }
        return 360.0f - angle;
    }

}
