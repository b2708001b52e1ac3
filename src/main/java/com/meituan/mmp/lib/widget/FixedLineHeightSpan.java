/*
 * Forces every line it covers to a fixed pixel height by rewriting the font metrics passed in
 * during layout. The height is rounded from the float given at construction. isHeightDifferent
 * compares against a candidate height using the same rounding.
 */
package com.meituan.mmp.lib.widget;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

public class FixedLineHeightSpan implements LineHeightSpan {
    public int height;

    private final int defaultSize = 16;

    public FixedLineHeightSpan(float lineHeight) {
        this.height = Math.round(lineHeight);
    }

    public final boolean isHeightDifferent(float lineHeight) {
        return this.height != Math.round(lineHeight);
    }

    @Override
    public final void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight,
                             Paint.FontMetricsInt fm) {
        if(-fm.ascent > height) {
            fm.top = fm.ascent = -height;
            fm.descent = 0;
            fm.bottom = 0;
        } else if (-fm.ascent + fm.descent > height) {
            fm.descent = fm.bottom;
            fm.top = fm.ascent = fm.descent - height;
        } else if (-fm.ascent + fm.bottom > height) {
            fm.top = fm.ascent;
            fm.bottom = fm.ascent + height;
        } else if ((-fm.top) + fm.bottom > height) {
            fm.top = fm.bottom - height;
        } else {
            // Spare space is split evenly above and below. For example, height 30 with ascent -16
            // and descent 4 gives an addition of 5, so ascent becomes -21 and descent 9.
            int addition = Math.round((height - ((-fm.ascent) + fm.descent)) / 2.0f);
            fm.top -= addition;
            fm.ascent -= addition;
            fm.bottom += addition;
            fm.descent += addition;
        }

    }
}
