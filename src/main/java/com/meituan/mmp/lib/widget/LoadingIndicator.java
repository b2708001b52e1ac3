/*
 * An overlay showing a spinning loading drawable, with an optional top icon and title, inflated
 * into this frame on construction. show and hide change the view's visibility. Any visibility
 * change reported to onVisibilityChanged, including one from an ancestor, is routed back to show
 * or hide. The showing flag makes repeated show or hide calls do nothing.
 */
package com.meituan.mmp.lib.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.mmp.lib.hera.HeraResources;

public class LoadingIndicator extends FrameLayout {
    private ImageView topIcon;
    private TextView titleView;
    private LoadingDrawable spinner;
    private boolean showing;

    public LoadingIndicator(Context context) {
        super(context);
        initView(context);
    }

    public LoadingIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private View rootView;

    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(HeraResources.layout.hera_loading_indicator, this);
        topIcon = (ImageView) rootView.findViewById(HeraResources.id.indicator_top_icon);
        titleView = (TextView) rootView.findViewById(HeraResources.id.indicator_title);
        ImageView indicator = (ImageView) rootView.findViewById(HeraResources.id.indicator_image);
        spinner = new LoadingDrawable();
        indicator.setImageDrawable(spinner);
    }

    /**
     * Setting an icon or a title also makes that part visible.
     */
    public void setTopIcon(Drawable drawable) {
        topIcon.setImageDrawable(drawable);
        topIcon.setVisibility(VISIBLE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(VISIBLE);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        // Any value other than VISIBLE, INVISIBLE as well as GONE, counts as hiding and ends with
        // this view GONE.
        if (visibility == VISIBLE) {
            show();
        } else {
            hide();
        }
    }

    public void show() {
        if (showing) return;
        setVisibility(VISIBLE);
        spinner.start();
        showing = true;
    }

    public void hide() {
        if (!showing) return;
        // The flag is cleared before setVisibility, so the onVisibilityChanged call that
        // setVisibility triggers finds nothing to hide and returns at once.
        showing = false;
        setVisibility(GONE);
    }
}
