/*
 * Derives one measured dimension of a view from the other and an aspect ratio, taken as width over
 * height with padding excluded, by rewriting the measure specs it is given.
 */
package com.meituan.retail.common.android.image.utils;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

public class MeasureHelper {

    public static class MeasureSpecs {
        public int heightSpec;
        public int widthSpec;
    }

    /**
     * Height is tried before width, so when both are wrap-content only the height is derived. A
     * 300 width spec, 20 horizontal and 10 vertical padding and a ratio of 2 give (300 - 20) / 2 +
     * 10 = 150. View.resolveSize then fits 150 to the incoming height spec, and the result is made
     * EXACTLY.
     */
    public static void applyAspectRatio(MeasureSpecs specs, float aspectRatio, @Nullable ViewGroup.LayoutParams lp,
        int horizontalPadding, int verticalPadding) {
        // no ar == do nothing
        if (aspectRatio <= 0f) {
            return;
        }
        if (lp == null) {
            return;
        }
        if (specs == null) {
            return;
        }
        if (isWrapContent(lp.height)) {
            int newHeight = (int) ((View.MeasureSpec.getSize(specs.widthSpec) - horizontalPadding) / aspectRatio + verticalPadding);
            specs.heightSpec = View.MeasureSpec.makeMeasureSpec(View.resolveSize(newHeight, specs.heightSpec), View.MeasureSpec.EXACTLY);
        } else if (isWrapContent(lp.width)) {
            int newWidth = (int) ((View.MeasureSpec.getSize(specs.heightSpec) - verticalPadding) * aspectRatio + horizontalPadding);
            specs.widthSpec = View.MeasureSpec.makeMeasureSpec(View.resolveSize(newWidth, specs.widthSpec), View.MeasureSpec.EXACTLY);
        }
    }

    /**
     * Treats 0 like WRAP_CONTENT, so a layout dimension of 0 is also derived.
     */
    private static boolean isWrapContent(int param) {
        return param == 0 || param == ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
