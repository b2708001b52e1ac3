/*
 * A compass image view that stays hidden until it is enabled and then rotates to a given angle.
 * setEnabled switches between fully visible and fully hidden. updateRotation stores the angle but
 * applies it only while the view is enabled.
 */
package com.meituan.mtmap.mtsdk.core.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 指南针的自定义view
 */
public final class CompassView extends AppCompatImageView {
    private float rotation = 0;
    private ViewPropertyAnimatorCompat animator;

    public CompassView(Context context) {
        super(context);
        initView(context);
    }

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CompassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Starting disabled leaves the compass transparent and invisible until setEnabled(true) is
        // called.
        setEnabled(false);
        final float density = context.getResources().getDisplayMetrics().density;
        // The default size is 5 dp square, e.g. 15 px at density 3; the int cast drops fractional
        // pixels.
        setLayoutParams(new ViewGroup.LayoutParams((int) (5 * density), (int) (5 * density)));
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
        }
        // The reference is cleared after cancelling, so later calls see no running animation.
        animator = null;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            cancelAnimation();
            setAlpha(1f);
            setVisibility(View.VISIBLE);
        } else {
            cancelAnimation();
            setAlpha(0f);
            setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置旋转角度
     *
     * @param rotation 旋转角度
     */
    public void updateRotation(double rotation) {
        // The angle is stored before the enabled check, but setEnabled never reads it, so only a
        // later call to this method rotates the view.
        this.rotation = (float) rotation;

        if (!isEnabled()) {
            return;
        }

        cancelAnimation();
        setAlpha(1f);
        setVisibility(VISIBLE);

        // setRotation turns the view clockwise by the given degrees about its pivot, which is the
        // view's centre by default.
        setRotation(this.rotation);
    }

    public void setCompassImage(Drawable image) {
        setImageDrawable(image);
    }

    public Drawable getCompassImage() {
        return getDrawable();
    }
}
