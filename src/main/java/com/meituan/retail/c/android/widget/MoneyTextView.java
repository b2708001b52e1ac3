/*
 * Price text view that draws the currency sign, the integer part and the fractional part at
 * separate dp sizes. The sizes come from a moneySize preset and a scale factor in the XML
 * attributes. setText splits plain String input into three AbsoluteSizeSpan ranges and shows any
 * other CharSequence untouched.
 */
package com.meituan.retail.c.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;

import com.meituan.retail.c.android.controls.R;

public class MoneyTextView extends AppCompatTextView {
    /**
     * Default sizes in dp, used when moneySize is 0 or not one of the listed presets.
     */
    private int currencySize = 10;
    private int integerSize = 14;
    private int fractionSize = 14;
    /**
     * The superclass constructor calls setText before these fields are initialized, so this flag
     * is still false then and the override passes the text through unsplit.
     */
    private boolean attrsRead;

    public MoneyTextView(Context context) {
        this(context, null);
    }

    public MoneyTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoneyTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readStyleAttrs(attrs);
        attrsRead = true;
        // Sends the text given in XML through setText again now that the sizes are known, so the
        // override can apply its spans.
        setText(getText());
    }

    private void readStyleAttrs(AttributeSet attrs) {
        int moneySize = 0;
        float scale = 1;
        if (attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(
                    attrs, R.styleable.maicai_controls_MoneyTextView);
            moneySize = a.getInt(
                    R.styleable.maicai_controls_MoneyTextView_maicai_controls_moneySize, 0);
            scale = a.getFloat(
                    R.styleable.maicai_controls_MoneyTextView_maicai_controls_scale, 1);
            a.recycle();
        }
        // The preset picks the base sizes and the scale multiplies them: moneySize 2 with scale
        // 1.5 gives currency 25, integer 40 and fraction 40 after truncation to int.
        switch (moneySize) {
            case 1:
                currencySize = 12;
                integerSize = 16;
                fractionSize = 16;
                break;
            case 2:
                currencySize = 17;
                integerSize = 27;
                fractionSize = 27;
                break;
            case 3:
                currencySize = 17;
                integerSize = 29;
                fractionSize = 29;
                break;
            case 4:
                currencySize = 15;
                integerSize = 23;
                fractionSize = 23;
                break;
            case 5:
                currencySize = 16;
                integerSize = 22;
                fractionSize = 22;
                break;
        }
        currencySize = (int) (currencySize * scale);
        integerSize = (int) (integerSize * scale);
        fractionSize = (int) (fractionSize * scale);
        if (getPaint() != null) {
            getPaint().setFakeBoldText(true);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!attrsRead || text == null || TextUtils.isEmpty(text)) {
            super.setText(text, type);
            return;
        }
        if (!(text instanceof String)) {
            super.setText(text, type);
            return;
        }
        // Forced to SPANNABLE because the result carries spans.
        type = BufferType.SPANNABLE;
        String moneyText = (String) text;
        //RMB Text count 1
        int currencyCount = 0;
        // Only a leading fullwidth or regular yen sign counts as currency, and it covers one
        // character.
        if (moneyText.startsWith("\uffe5") || moneyText.startsWith("\u00a5")) {
            currencyCount = 1;
        }
        //integerTextCount  fractionTextCount
        int pointPosition = 0;
        // pointPosition ends as the index of the first '.', or as the text length when there is
        // none.
        if (moneyText.contains(".")) {
            for (int i = 0; i < text.length(); i++) {
                if (".".equals(String.valueOf(text.charAt(i)))) {
                    pointPosition = i;
                    break;
                }
            }
        } else {
            pointPosition = text.length();
        }
        // A '.' at index 0 would leave an empty integer range, so the whole text is sized as
        // integer instead; ".5" gets the integer size.
        if (pointPosition == 0) {
            pointPosition = text.length();
        }

        // For "¥12.50", currencyCount is 1 and pointPosition is 3, giving currency [0,1), integer
        // [1,3) and fraction [3,6). Without a sign the currency span is the empty range [0,0).
        SpannableString s = new SpannableString(text);
        s.setSpan(new AbsoluteSizeSpan(currencySize, true), 0, currencyCount, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new AbsoluteSizeSpan(integerSize, true), currencyCount, pointPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new AbsoluteSizeSpan(fractionSize, true), pointPosition, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        super.setText(s, type);
    }
}
