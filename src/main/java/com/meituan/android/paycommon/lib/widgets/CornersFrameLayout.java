package com.meituan.android.paycommon.lib.widgets;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

/**
 * A frame whose content is clipped to rounded corners.
 */
public class CornersFrameLayout extends FrameLayout {
    private float corners;

    public CornersFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), corners);
            }
        });
        setClipToOutline(true);
    }

    /** The corner radius in pixels. */
    public void setCorners(float corners) {
        this.corners = corners;
        invalidateOutline();
    }

    public float getCorners() {
        return corners;
    }
}
