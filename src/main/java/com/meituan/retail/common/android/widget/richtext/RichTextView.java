/*
 * A text view that finds the PicassoDrawableSpan objects in spannable text it is given and ties
 * their loading to the view's window. Spans are attached when such text is set while the view has
 * a window, and again each time the view attaches; they are detached when it leaves the window.
 * refresh() is an empty hook that spans call when an image arrives, and subclasses override it to
 * re-apply their text.
 */
package com.meituan.retail.common.android.widget.richtext;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.util.AttributeSet;

public class RichTextView extends AppCompatTextView {
    private PicassoDrawableSpan[] imageSpans;


    public RichTextView(Context context) {
        this(context, null);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RichTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text instanceof Spannable) {
            Spannable spannable = (Spannable) text;
            // Spans are looked up on the text as passed in, before super.setText() stores it.
            imageSpans = spannable.getSpans(0, text.length(), PicassoDrawableSpan.class);
        }
        super.setText(text, type);
        // A null window token means the view is not attached yet; onAttachedToWindow() attaches
        // the spans at that point.
        if (text instanceof Spannable && getWindowToken() != null) {
            for (PicassoDrawableSpan span : imageSpans) {
                span.attach();
            }
        }

    }

    public void refresh() {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Null until spannable text has been set.
        if (imageSpans == null) {
            return;
        }
        for (PicassoDrawableSpan span : imageSpans) {
            span.detach();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (imageSpans == null) {
            return;
        }
        for (PicassoDrawableSpan span : imageSpans) {
            // attach() starts a load only when none is pending, so re-attaching does not fetch an
            // image already loading or loaded again.
            span.attach();
        }
    }


}
