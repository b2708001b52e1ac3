/*
 * An inline image span that draws a fixed-size drawable inside text. It starts with the default
 * drawable and switches to one fetched with Picasso from the url. RichTextView calls attach() when
 * spannable text is set in a window or when the view attaches, which starts a load unless one is
 * already under way. A fetched drawable is sized to width by height, and the owner's refresh() is
 * called so the text is laid out again. A failed load puts the default drawable back and lets the
 * next attach() retry.
 */
package com.meituan.retail.common.android.widget.richtext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.k;
import com.squareup.picasso.m;

public class PicassoDrawableSpan extends DynamicDrawableSpan {
    /**
     * Only the left and right insets are read, for both size and drawing.
     */
    private Rect padding;
    private int width;
    private int height;
    private Drawable placeholder;
    private Drawable loadedDrawable;
    private Drawable defaultDrawable;

    private Context context;
    private RichTextView owner;
    /**
     * A callback applies its drawable only if this still equals the value captured when its load
     * began.
     */
    private int loadToken;
    private boolean attached;
    /**
     * Keeps attach() from starting a second load. It stays true after a successful load, so later
     * attaches reuse the image; a failure clears it, so the next attach() retries.
     */
    private boolean loading;
    private String imageUrl;

    /**
     * An image of the given size at the url, inside the owner's text, with padding around it; the default drawable
     * shows until the image is loaded and again after a failure.
     */
    public PicassoDrawableSpan(Context context, RichTextView owner, String imageUrl, int width, int height,
                               Rect padding, Drawable defaultDrawable) {
        this.context = context;
        this.owner = owner;
        this.imageUrl = imageUrl;
        this.width = width;
        this.height = height;
        this.padding = padding;
        this.defaultDrawable = defaultDrawable;
        // Sizes the default drawable right away, so getSize() works before any image has loaded.
        applyBounds();
    }

    @Override
    public Drawable getDrawable() {
        return this.loadedDrawable == null ? this.defaultDrawable : this.loadedDrawable;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // Width of the drawable plus side padding; for example width 40 with padding 4 and 4 gives
        // 48. The font metrics are not changed, so the image does not alter line height.
        return getDrawable().getBounds().right + padding.left + padding.right;
    }


    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
            @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        // 调整在行内垂直居中的位置
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Example: with baseline y 100, ascent -30 and descent 8, the midpoint is (108+70)/2 = 89,
        // and a 20 px tall drawable gets transY 79, spanning 79 to 99.
        int transY = ((y + fm.descent + y + fm.ascent) / 2 - drawable.getBounds().bottom / 2);

        // Save and restore keep this translation from shifting whatever the canvas draws next.
        canvas.save();
        canvas.translate(x + padding.left, transY);
        drawable.draw(canvas);
        canvas.restore();
    }


    public void attach() {
        attached = true;
        if (!loading) {
            load();
        }
    }


    public void detach() {
        attached = false;
    }

    private void showPlaceholder() {
        // Clearing loading here is what lets a later attach() try the url again.
        loading = false;
        setPlaceholder(defaultDrawable);
    }

    private void setPlaceholder(Drawable drawable) {
        // Skips the refresh when the same placeholder is already set, so repeated failures don't
        // re-lay out the owner each time.
        if (placeholder != drawable) {
            setLoadedDrawable(drawable);
            placeholder = drawable;
        }
    }

    private void load() {
        // With no url nothing is fetched, loading stays false and the default drawable remains.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        loading = true;

        // Captured so the callback can tell whether loadToken moved on while its request was
        // running.
        final int token = loadToken;
        Picasso.h(context)
                .d(imageUrl)
                .a(new m() {
                    @Override
                    public void a(k bitmapDrawable, Picasso.LoadedFrom from) {
                        super.a(bitmapDrawable, from);
                        // ignore results of an outdated request
                        if (token == loadToken) {
                            setLoadedDrawable(bitmapDrawable);
                        }
                    }


                    @Override
                    public void a(Exception e, Drawable errorDrawable) {
                        super.a(e, errorDrawable);
                        showPlaceholder();
                    }
                });
    }


    private void setLoadedDrawable(Drawable drawable) {
        // A null drawable is ignored, so whatever was shown before stays.
        if (drawable == null) {
            return;
        }
        loadedDrawable = drawable;
        // Bounds are applied after the swap, so the new drawable is drawn at width by height
        // rather than at its own size.
        applyBounds();
        if (owner != null) {
            // refresh() is empty in RichTextView and re-sets the text in HeadIconTextView, so only
            // owners that override it re-measure.
            owner.refresh();
        }
    }

    private void applyBounds() {
        getDrawable().setBounds(0, 0, width, height);
    }

}
