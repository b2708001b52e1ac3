/*
 * Redraws every key of a system keyboard view with the library's own key backgrounds and a
 * centered, styled label. After the base KeyboardView paints itself, onDraw walks the keyboard's
 * keys, paints a background chosen by key code through drawKeyDrawable, draws an icon for a few
 * codes, and then draws the label with the one Paint built at construction. Font size and colour
 * come from the paybase_KeyboardView attributes and are read before that Paint is created.
 */
package com.meituan.android.paybase.widgets.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.Keyboard.Key;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import com.meituan.android.paybase.R;
import com.meituan.android.paybase.utils.FontUtils;
import com.meituan.android.paybase.utils.ListUtils;

import java.util.List;

public class CustomKeyboardView extends KeyboardView {

    /**
     * Label text size in pixels, 26 when the attribute is absent; it is copied into textPaint
     * once, at construction.
     */
    private int keyFontSize;
    private int keyFontColor;
    private Paint textPaint;
    /**
     * Reused for every key in onDraw rather than allocated on each draw.
     */
    private Rect keyBounds;

    public CustomKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CustomKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Size and colour must be read before createTextPaint runs, because it copies these fields;
     * the TypedArray is recycled as soon as both are read.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.paybase_KeyboardView);
        this.keyFontSize = a.getDimensionPixelSize(R.styleable.paybase_KeyboardView_keyFontSize, 26);
        this.keyFontColor = a.getColor(R.styleable.paybase_KeyboardView_keyFontColor, Color.BLACK);
        a.recycle();
        this.textPaint = createTextPaint();
        this.keyBounds = new Rect();
    }

    /**
     * Builds a centered, anti-aliased paint from the current font fields; the keyboard font from
     * FontUtils replaces the default typeface only when it is non-null.
     */
    public Paint createTextPaint() {
        Paint textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(keyFontSize);
        textPaint.setColor(keyFontColor);
        Typeface typeface = FontUtils.getKeyboardFont(getContext());
        if (typeface != null) {
            textPaint.setTypeface(typeface);
        }
        return textPaint;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The base view draws first, so everything below paints over its keys.
        super.onDraw(canvas);
        Keyboard keyboard = getKeyboard();
        if (keyboard == null) {
            return;
        }
        List<Key> keys = keyboard.getKeys();
        if (ListUtils.isEmpty(keys)) {
            return;
        }
        for (Key key : keys) {
            // Only the first code of each key decides how it is drawn.
            int keyCode = key.codes[0];
            // '.', 'X' and delete keys are drawn with a centered icon
            if (keyCode == 46
                    || keyCode == 88
                    || keyCode == Keyboard.KEYCODE_DELETE) {
                drawKeyDrawable(R.drawable.paybase__password_keyboard_button, canvas, key);
                // Centers the icon on the key: for a 120x80 key at (0,0) with a 40x30 icon the
                // bounds are (40,25)-(80,55); integer division drops the odd pixel of odd sizes.
                key.icon.setBounds(key.x + key.width / 2 - key.icon.getIntrinsicWidth() / 2,
                        key.y + key.height / 2 - key.icon.getIntrinsicHeight() / 2,
                        key.x + key.width / 2 + key.icon.getIntrinsicWidth() / 2,
                        key.y + key.height / 2 + key.icon.getIntrinsicHeight() / 2);
                key.icon.draw(canvas);
            } else if (keyCode == 0) {
                // key code 0 is drawn as a blank white key
                drawKeyDrawable(R.color.paybase__white, canvas, key);
            } else {
                drawKeyDrawable(R.drawable.paybase__password_keyboard_button, canvas, key);
            }

            // Label bounds cover the whole key, and a label is drawn for any key that has one,
            // including the icon keys above.
            keyBounds.left = key.x;
            keyBounds.top = key.y;
            keyBounds.right = key.x + key.width;
            keyBounds.bottom = key.y + key.height;
            if (key.label != null) {
                Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
                // Places the baseline so the text's vertical extent is centered: with top 0,
                // bottom 100, font top -30 and font bottom 8 the baseline is (100-8+0+30)/2 = 61,
                // so the glyphs span 31 to 69 around the key's middle at 50.
                int baseline = (keyBounds.bottom - fontMetrics.bottom
                        + keyBounds.top - fontMetrics.top) / 2;
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(key.label.toString(), keyBounds.centerX(), baseline, textPaint);
            }
        }
    }

    /**
     * Loads the resource anew on every call and stretches it over the full key; the key's pressed
     * or other state is applied only when its first code is non-zero, so blank keys never change
     * look on touch.
     */
    private void drawKeyDrawable(int drawableRes, Canvas canvas, Key key) {
        Drawable drawable = getContext().getResources().getDrawable(drawableRes);
        int[] drawableState = key.getCurrentDrawableState();
        if (key.codes[0] != 0) {
            drawable.setState(drawableState);
        }
        drawable.setBounds(key.x, key.y, key.x + key.width,
                key.y + key.height);
        drawable.draw(canvas);
    }
}
