/*
 * Keeps text visually centred by replacing the view's padding with values derived from the paint's
 * font metrics, computed once when the view is constructed.
 */
package com.meituan.retail.c.android.widget;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 字体位置居中的TextView，垂直方向padding通过font metrics计算
 */
public class FontCenteredTextView extends android.support.v7.widget.AppCompatTextView {

    public FontCenteredTextView(Context context) {
        this(context, null);
    }

    public FontCenteredTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontCenteredTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        adjustPadding();

    }

    private void adjustPadding() {
        final Paint paint = getPaint();
        final Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();

        // top lies at or above ascent, so this is usually zero or negative. For example, top -40
        // and ascent -36 give -4, then a top padding of -4 - ceil(4/2.0) = -6 and a bottom padding
        // of -4; horizontal padding is reset to 0.
        int distance = fontMetricsInt.top - fontMetricsInt.ascent;
        int paddingVertical = distance - (int) Math.ceil(Math.abs(distance) / 2.0);
        setPadding(0, paddingVertical, 0, distance);
    }
}
