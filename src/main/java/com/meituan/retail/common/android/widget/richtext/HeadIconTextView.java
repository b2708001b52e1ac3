/*
 * A rich text view that keeps its content in its own SpannableStringBuilder and re-applies it on
 * refresh(). Image spans call refresh() when their picture arrives, so the text is laid out again.
 * Each invalidate() also re-tunes line spacing so that lines approach a 15 dp height. The tag size
 * and height setters only store their values.
 */
package com.meituan.retail.common.android.widget.richtext;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

import com.meituan.retail.c.android.controls.R;
import com.meituan.retail.c.android.utils.DisplayUtils;

public class HeadIconTextView extends RichTextView {
    protected SpannableStringBuilder text;
    private int tagTextColor;
    private int tagTextSizeDp;
    private int tagBackgroundHeightDp;


    public HeadIconTextView(Context context) {
        this(context, null);
    }

    public HeadIconTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadIconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Turned off before any spacing is computed, so adjustLineSpacing() works from a line
        // height without extra font padding.
        setIncludeFontPadding(false);
        tagTextColor = android.support.v4.content.ContextCompat.getColor(getContext(), R.color.maicai_controls_RGB_121924);
        text = new SpannableStringBuilder();
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // Runs after every invalidate; because it subtracts the current extra spacing first,
        // repeated calls compute the same value.
        adjustLineSpacing();
    }

    protected void adjustLineSpacing() {
        int expectLineHeight = DisplayUtils.dp2px(getContext(), 15);
        // Example at a density where 15 dp is 30 px: a line height of 26 with extra spacing 2
        // gives an actual height of 24, so spacing becomes (30-24)/2 = 3, and integer division
        // drops any odd remainder. Lines already taller than 15 dp keep their spacing.
        int actualLineHeight = getLineHeight() - Math.round(getLineSpacingExtra());
        if (expectLineHeight >= actualLineHeight) {
            int expectedSpacing = (expectLineHeight - actualLineHeight) / 2;
            setLineSpacing(expectedSpacing, 1f);
        }
    }

    @Override
    public void refresh() {
        // Re-sets the same builder, so RichTextView.setText() collects and attaches its image
        // spans again and they are measured anew.
        setText(text);
    }

    public void setTagTextSizeInDp(int sizeInDp) {
        this.tagTextSizeDp = sizeInDp;
    }

    public void setTagBackgroundHeightInDp(int heightInDp) {
        this.tagBackgroundHeightDp = heightInDp;
    }

}
