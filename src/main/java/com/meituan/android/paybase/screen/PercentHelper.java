/*
 * Reads size, padding, margin and minimum-size attributes from XML, scales them with the shared
 * ScreenAdapter and keeps each in a field. Integer.MAX_VALUE marks an attribute as absent. The
 * constructor reads everything once. applyToLayoutParams then writes sizes and margins into a
 * params object, and applyToView writes padding, text size and minimum sizes to a view. Absent
 * values leave the target's current values in place, so the helper overrides only what the XML
 * gave.
 */
package com.meituan.android.paybase.screen;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.android.paybase.R;

/**
 * Reads size, padding, margin and minimum size attributes and scales them to the screen.
 */
public class PercentHelper {

    /**
     * Sentinel passed as the default to getLayoutDimension and tested by isSet. Negative values
     * such as MATCH_PARENT (-1) and WRAP_CONTENT (-2) count as set.
     */
    static private int UNSET = Integer.MAX_VALUE;
    private int width = UNSET;
    private int height = UNSET;
    private int paddingTop = UNSET;
    private int paddingLeft = UNSET;
    private int paddingRight = UNSET;
    private int paddingBottom = UNSET;
    private int marginTop = UNSET;
    private int marginLeft = UNSET;
    private int marginRight = UNSET;
    private int marginBottom = UNSET;
    private int minWidth = UNSET;
    private int minHeight = UNSET;

    /**
     * With a null context or attrs, every field stays unset. Applying it then keeps the view's
     * existing padding, margins, minimum sizes and sizes.
     */
    public PercentHelper(Context context,  AttributeSet attrs) {
        if (null == context || null == attrs) {
            return;
        }
        // The adapter must be initialised before readAttributes scales anything, because scaling
        // before init returns values unchanged.
        ScreenAdapter.getInstance().init(context);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.paybase_Precent);
        readAttributes(ta);
        ta.recycle();
    }

    protected void readAttributes(TypedArray attrs) {
        if (null == attrs) {
            return;
        }
        // Horizontal attributes (width, left and right) are scaled with scaleWidth and vertical
        // ones with scaleHeight. Each value is scaled once here, at read time.
        width = attrs.getLayoutDimension(R.styleable.paybase_Precent_android_layout_width, UNSET);
        if (isSet(width)) {
            width = ScreenAdapter.getInstance().scaleWidth(width);
        }
        height = attrs.getLayoutDimension(R.styleable.paybase_Precent_android_layout_height, UNSET);
        if (isSet(height)) {
            height = ScreenAdapter.getInstance().scaleHeight(height);
        }
        minWidth = attrs.getLayoutDimension(R.styleable.paybase_Precent_android_minWidth, UNSET);
        if (isSet(minWidth)) {
            minWidth = ScreenAdapter.getInstance().scaleWidth(minWidth);
        }
        minHeight = attrs.getLayoutDimension(R.styleable.paybase_Precent_android_minHeight, UNSET);
        if (isSet(minHeight)) {
            minHeight = ScreenAdapter.getInstance().scaleHeight(minHeight);
        }
        readPadding(attrs);
        readMargin(attrs);
    }

    private void readPadding(TypedArray attrs) {
        // The shorthand padding is only a fallback for sides not given separately. For example,
        // padding 20 with paddingLeft 10 gives left 10 and the other three sides 20, each then
        // scaled on its own axis.
        int padding = attrs.getLayoutDimension(R.styleable.paybase_Precent_android_padding, UNSET);
        paddingLeft = attrs.getLayoutDimension(R.styleable.paybase_Precent_android_paddingLeft, UNSET);
        if (isSet(paddingLeft)) {
            paddingLeft = ScreenAdapter.getInstance().scaleWidth(paddingLeft);
        } else if (isSet(padding)) {
            paddingLeft = padding;
            paddingLeft = ScreenAdapter.getInstance().scaleWidth(paddingLeft);
        }

        paddingRight = attrs.getLayoutDimension(R.styleable.paybase_Precent_android_paddingRight, UNSET);
        if (isSet(paddingRight)) {
            paddingRight = ScreenAdapter.getInstance().scaleWidth(paddingRight);
        } else if (isSet(padding)) {
            paddingRight = padding;
            paddingRight = ScreenAdapter.getInstance().scaleWidth(paddingRight);
        }

        paddingTop = attrs.getLayoutDimension(R.styleable.paybase_Precent_android_paddingTop, UNSET);
        if (isSet(paddingTop)) {
            paddingTop = ScreenAdapter.getInstance().scaleHeight(paddingTop);
        } else if (isSet(padding)) {
            paddingTop = padding;
            paddingTop = ScreenAdapter.getInstance().scaleHeight(paddingTop);
        }

        paddingBottom = attrs.getLayoutDimension(R.styleable.paybase_Precent_android_paddingBottom, UNSET);
        if (isSet(paddingBottom)) {
            paddingBottom = ScreenAdapter.getInstance().scaleHeight(paddingBottom);
        } else if (isSet(padding)) {
            paddingBottom = padding;
            paddingBottom = ScreenAdapter.getInstance().scaleHeight(paddingBottom);
        }
    }

    private void readMargin(TypedArray attrs) {
        // Applies the same rule as readPadding: an individual side wins over the shorthand margin.
        int margin = attrs.getLayoutDimension(R.styleable.paybase_Precent_android_layout_margin, UNSET);

        marginLeft = attrs.getLayoutDimension(R.styleable.paybase_Precent_android_layout_marginLeft, UNSET);
        if (isSet(marginLeft)) {
            marginLeft = ScreenAdapter.getInstance().scaleWidth(marginLeft);
        } else if (isSet(margin)) {
            marginLeft = margin;
            marginLeft = ScreenAdapter.getInstance().scaleWidth(marginLeft);
        }

        marginRight = attrs.getLayoutDimension(R.styleable.paybase_Precent_android_layout_marginRight, UNSET);
        if (isSet(marginRight)) {
            marginRight = ScreenAdapter.getInstance().scaleWidth(marginRight);
        } else if (isSet(margin)) {
            marginRight = margin;
            marginRight = ScreenAdapter.getInstance().scaleWidth(marginRight);
        }

        marginTop = attrs.getLayoutDimension(R.styleable.paybase_Precent_android_layout_marginTop, UNSET);
        if (isSet(marginTop)) {
            marginTop = ScreenAdapter.getInstance().scaleHeight(marginTop);
        } else if (isSet(margin)) {
            marginTop = margin;
            marginTop = ScreenAdapter.getInstance().scaleHeight(marginTop);
        }

        marginBottom = attrs.getLayoutDimension(R.styleable.paybase_Precent_android_layout_marginBottom, UNSET);
        if (isSet(marginBottom)) {
            marginBottom = ScreenAdapter.getInstance().scaleHeight(marginBottom);
        } else if (isSet(margin)) {
            marginBottom = margin;
            marginBottom = ScreenAdapter.getInstance().scaleHeight(marginBottom);
        }
    }

    /**
     * Text size is scaled from the view's current size, not from a stored value, so each call
     * multiplies a TextView's text size by the vertical factor again.
     */
    public void applyToView(View view) {
        applyPadding(view);
        applyTextSize(view);
        if (isSet(minWidth)) {
            view.setMinimumWidth(minWidth);
        }
        if (isSet(minHeight)) {
            view.setMinimumHeight(minHeight);
        }
    }

    public void applyTextSize(View view) {
        // Only TextViews and their subclasses are affected. The size is scaled even when no size
        // attribute was read.
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // getTextSize is in pixels, and the scaled size is set back in pixels. For example,
            // 28px with a vertical factor of 1.0 stays 28px.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenAdapter.getInstance().scaleHeight(textView.getTextSize()));
        }
    }

    private void applyPadding(View view) {
        // Each unset side keeps the view's current padding.
        view.setPadding(isSet(paddingLeft) ? paddingLeft : view.getPaddingLeft()
                , isSet(paddingTop) ? paddingTop : view.getPaddingTop()
                , isSet(paddingRight) ? paddingRight : view.getPaddingRight()
                , isSet(paddingBottom) ? paddingBottom : view.getPaddingBottom()
        );
    }

    public void applyToLayoutParams(ViewGroup.LayoutParams params) {
        if (null == params) {
            return;
        }
        // Only fixed sizes are replaced. If the params already hold match_parent or wrap_content,
        // the scaled width or height is ignored.
        if (isSet(width) && params.width != ViewGroup.LayoutParams.WRAP_CONTENT && params.width !=  ViewGroup.LayoutParams.MATCH_PARENT) {
            params.width = width;
        }
        if (isSet(height) && params.height != ViewGroup.LayoutParams.WRAP_CONTENT && params.height !=  ViewGroup.LayoutParams.MATCH_PARENT) {
            params.height = height;
        }
        // Margins apply only to params that support them, and each unset side keeps its current
        // margin.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            int left = isSet(marginLeft) ? marginLeft : ((ViewGroup.MarginLayoutParams) params).leftMargin;
            int top = isSet(marginTop) ? marginTop : ((ViewGroup.MarginLayoutParams) params).topMargin;
            int right = isSet(marginRight) ? marginRight : ((ViewGroup.MarginLayoutParams) params).rightMargin;
            int bottom = isSet(marginBottom) ? marginBottom : ((ViewGroup.MarginLayoutParams) params).bottomMargin;
            ((ViewGroup.MarginLayoutParams) params).setMargins(left, top, right, bottom);
        }
    }

    protected boolean isSet(int dimension) {
        return dimension != UNSET;
    }

}
