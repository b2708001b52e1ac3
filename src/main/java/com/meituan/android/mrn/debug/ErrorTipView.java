/*
 * Frame that shows a single semi-transparent error tip icon and does not take touches away from
 * its children.
 */
package com.meituan.android.mrn.debug;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.react.uimanager.PixelUtil;
import com.meituan.android.mrn.R;

public class ErrorTipView extends FrameLayout {
    /**
     * The 48 dp size is converted to pixels once, when the class loads.
     */
    private final static int TIP_SIZE = (int) PixelUtil.toPixelFromDIP(48);

    public ErrorTipView(Context context) {
        super(context);
        addTipIcon(context);
    }

    private void addTipIcon(Context context) {
        ImageView imageView = new ImageView(context);
        LayoutParams layoutParams = new LayoutParams(TIP_SIZE, TIP_SIZE);
        imageView.setLayoutParams(layoutParams);
        imageView.setBackgroundResource(R.mipmap.mrn_error_tip_internal);
        // Alpha 80 on a 0 to 255 scale leaves the icon about 31% opaque.
        imageView.getBackground().setAlpha(80);
        addView(imageView);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false lets touch events pass through to the child views.
        return false;
    }
}
