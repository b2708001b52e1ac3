package com.meituan.retail.c.android.mrn.views;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.react.views.text.ReactTextView;

/**
 * A one-line text that scrolls when it is longer than the view, without end and without needing
 * the focus.
 */
public class RETMarqueeView extends ReactTextView {
    public RETMarqueeView(Context context) {
        super(context);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setHorizontallyScrolling(true);
        setSelected(true);
    }
}
