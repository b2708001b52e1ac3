package com.meituan.mtmap.mtsdk.core.utils;

import com.meituan.mtmap.rendersdk.style.layer.PropertyConstant;

/**
 * 数据处理工具类
 */
public final class MathUtils {

    /**
     * 返回角度的绝对值加上1000
     *
     * @param degrees 角度
     * @return 1000 + |degrees|
     */
    public static float normalizeAbsolute(float degrees) {
        // Example: -30 gives 1030, 45 gives 1045, 0 gives 1000.
        if (degrees <= 0) {
            degrees = Math.abs(degrees);
        }

        return 1_000 + degrees;
    }

    /**
     * 将值限制在[min, max]范围内
     */
    public static float clamp(float degrees, float min, float max) {
        return Math.max(min, Math.min(max, degrees));
    }

    /**
     * x and y are split into bands at 0.25 and 0.75, and the boundaries belong to the lower band.
     * Example: (0.5, 0.9) gives Bottom and (0.25, 0.25) gives TopLeft. Any input with x or y above
     * 1 falls through to BottomRight.
     */
    public static PropertyConstant.SymbolAnchorType anchorTypeFor(float x, float y) {
        if (x <= 0.25 && y <= 0.25) {
            return PropertyConstant.SymbolAnchorType.TopLeft;
        } else if (x <= 0.75 && y <= 0.25) {
            return PropertyConstant.SymbolAnchorType.Top;
        } else if (x <= 1 && y <= 0.25) {
            return PropertyConstant.SymbolAnchorType.TopRight;
        } else if (x <= 0.25 && y <= 0.75) {
            return PropertyConstant.SymbolAnchorType.Left;
        } else if (x <= 0.75 && y <= 0.75) {
            return PropertyConstant.SymbolAnchorType.Center;
        } else if (x <= 1 && y <= 0.75) {
            return PropertyConstant.SymbolAnchorType.Right;
        } else if (x <= 0.25 && y <= 1) {
            return PropertyConstant.SymbolAnchorType.BottomLeft;
        } else if (x <= 0.75 && y <= 1) {
            return PropertyConstant.SymbolAnchorType.Bottom;
        } else {
            return PropertyConstant.SymbolAnchorType.BottomRight;
        }
    }

    /**
     * NaN fails both comparisons and is returned unchanged.
     */
    public static float clampUnit(float n) {
        if (n < 0) {
            n = 0;
        }
        if (n >= 1) {
            n = 1;
        }
        return n;
    }

    /**
     * Takes a direction angle in degrees and converts it to different equivalent
     * positive angle in degrees between [0, 360). For example,
     * an angle of -45 degrees will be converted to + 315 degrees.
     *
     * @param degrees The angle in degrees.
     * @return An equivalent positive angle in degrees between [0, 360).
     */
    public static float normalizeDegrees(float degrees) {
        // Negative input is raised in steps of 360, so very large negatives loop many times.
        // Example: -370 becomes -10, then 350; 720 % 360 gives 0.
        while (degrees < 0) {
            degrees += 360;
        }
        return degrees % 360;
    }
    /**
     * 传入的值是否在 0~1之间，不在则取0或者1
     *
     * @param n 需要检测的值
     * @return n 符合条件的值
     */
    public static float clampToUnit(float n) {
        // Same behavior as clampUnit: 1 and above give 1, negatives give 0, and NaN passes
        // through.
        if (n < 0) {
            n = 0;
        }
        if (n >= 1) {
            n = 1;
        }
        return n;
    }
}
