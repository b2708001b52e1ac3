/*
 * A replacement span that ignores the characters it covers and instead draws a thin vertical bar
 * in a fixed color at alpha 0xcc, with horizontal padding on each side. Sizes come from dp values
 * through the app context. getSize() must run before draw(), because it records the font spacing
 * and inset that draw() uses.
 */
package com.meituan.retail.common.android.widget.richtext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.text.style.ReplacementSpan;

import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.c.android.utils.DisplayUtils;

public class TagBackgroundSpan extends ReplacementSpan {
    private RectF rect;
    private int verticalMargin;
    private int horizontalPadding;
    private int gap;
    private int color;

    private int fontSpacing;
    private int fontHeight;


    public TagBackgroundSpan(int color) {
        this.color = color;

        Context context = AppDelegate.getAppContext();
        horizontalPadding = DisplayUtils.dp2px(context, 2.5f);
        gap = DisplayUtils.dp2px(context, 1);

        verticalMargin = DisplayUtils.dp2px(context, 7);
        rect = new RectF();
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end,
            Paint.FontMetricsInt fontMetricsInt) {
        fontSpacing = (int) paint.getFontSpacing();
        // Example: 40 px font spacing and a 14 px margin give fontHeight (40-14)/2 = 13.
        fontHeight = (fontSpacing - verticalMargin) / 2;
        // The width doesn't depend on the covered text; with 5 px padding and a 2 px gap the span
        // is 12 px wide.
        return horizontalPadding * 2 + gap;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end,
            float x, int top, int y, int bottom, @NonNull Paint paint) {
        x += horizontalPadding;
        // a one pixel wide bar, vertically inset within the line
        rect.set(x, top + fontHeight, x + 1.0F, top + fontSpacing - fontHeight);
        paint.setColor(color);
        // Alpha is set after the color because setColor() also replaces the paint's alpha.
        paint.setAlpha(0xcc);
        canvas.drawRect(rect, paint);
    }

}
