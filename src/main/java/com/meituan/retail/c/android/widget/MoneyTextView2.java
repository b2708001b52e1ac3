/*
 * Draws a one-line price with its leading yuan sign smaller than the digits. The constructor reads
 * the sign size, the digit size and the gap between them from XML, then turns on fake bold. onDraw
 * paints the text itself only when the text is a non-empty String laid out in a single line. In
 * every other case it defers to the parent's normal drawing.
 */
package com.meituan.retail.c.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.meituan.retail.c.android.controls.ControlsResource.ControlsStyleable;

public class MoneyTextView2 extends FontCenteredTextView {
    private int rmbSymbolSize = 22;
    private int digitTextSize = 30;
    /**
     * Stays 0 when the view is built without attributes, because the 4 px fallback is applied only
     * inside the constructor's attrs branch.
     */
    private int rmbDigitGap;

    public MoneyTextView2(Context context) {
        this(context, null);
    }

    public MoneyTextView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoneyTextView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(
                    attrs, ControlsStyleable.maicai_controls_MoneyTextView2, defStyleAttr, 0);
            rmbSymbolSize = a.getDimensionPixelSize(
                    ControlsStyleable.maicai_controls_MoneyTextView2_maicai_controls_rmbSymbolSize, rmbSymbolSize);
            digitTextSize = a.getDimensionPixelSize(
                    ControlsStyleable.maicai_controls_MoneyTextView2_maicai_controls_digitTextSize, digitTextSize);
            rmbDigitGap = a.getDimensionPixelSize(
                    ControlsStyleable.maicai_controls_MoneyTextView2_maicai_controls_rmbDigitGap, 4);
            a.recycle();
        }
        getPaint().setFakeBoldText(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence text = getText();
        // Empty text and any CharSequence that is not a plain String, such as spanned text, use
        // normal TextView drawing, since the split below works on a String.
        if (!TextUtils.isEmpty(text) && text instanceof String) {
            Layout layout = getLayout();
            // The custom drawing handles a single line only, so a missing layout or wrapped text
            // keeps the standard rendering.
            if (layout == null || layout.getLineCount() > 1) {
                super.onDraw(canvas);
            } else {
                TextPaint paint = getPaint();
                // The text is drawn straight through the paint, so the paint is given the current
                // text color first.
                paint.setColor(getCurrentTextColor());

                // Sign and digits share the first line's baseline, so the smaller sign sits on the
                // same bottom line as the digits.
                int baseline = getPaddingTop() + layout.getLineBaseline(0);
                float startX = getPaddingLeft();
                String textString = (String) text;
                // Both the fullwidth and the halfwidth sign count. For "¥12.5" the sign is drawn
                // at rmbSymbolSize, startX moves right by its measured width plus rmbDigitGap, and
                // then "12.5" is drawn at digitTextSize.
                boolean hasRMBSymbol = textString.startsWith("￥") || textString.startsWith("¥");
                int startIndex = hasRMBSymbol ? 1 : 0;
                if (hasRMBSymbol) {
                    String rmbString = textString.substring(0, 1);
                    paint.setTextSize(rmbSymbolSize);
                    canvas.drawText(rmbString, startX, baseline, paint);
                    startX += paint.measureText(rmbString);
                    startX += rmbDigitGap;
                }
                paint.setTextSize(digitTextSize);
                canvas.drawText(textString.substring(startIndex), startX, baseline, paint);
            }
        } else {
            super.onDraw(canvas);
        }
    }
}
