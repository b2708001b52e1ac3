/*
 * RelativeLayout that keeps a child pull-down animation view running only while the layout is
 * shown and attached. The child is looked up by id on attach, or lazily on a visibility change,
 * and is started or stopped to match; detaching stops it.
 */
package com.meituan.retail.c.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.meituan.retail.c.android.controls.R;
import com.meituan.retail.c.android.utils.LogUtils2;
import com.meituan.retail.c.android.utils.VisibilityFormatter;

public class LoadingRelativeLayout extends RelativeLayout {

    private RetailPullDownAnimationView animView;

    public LoadingRelativeLayout(Context context) {
        this(context, null);
    }

    public LoadingRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LogUtils2.debugFormat("LoadingRelativeLayout", "LoadingRelativeLayout init");
    }

    @Override
    protected void onAttachedToWindow() {
        LogUtils2.debugFormat("LoadingRelativeLayout", "onAttachedToWindow");
        super.onAttachedToWindow();
        // Looked up here rather than in the constructor because inflated children are added after
        // the parent is constructed.
        animView = findViewById(R.id.maicai_controls_animView);
        if (animView != null) {
            animView.startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopped before the superclass detaches, so the animation does not outlive the window.
        if (animView != null) {
            animView.stopAnimation();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        int oldVisibility = getVisibility();
        LogUtils2.debugFormat("LoadingRelativeLayout", "setVisibility visibility:" + VisibilityFormatter.toName(visibility) + ", oldVisibility:" + VisibilityFormatter.toName(oldVisibility));
        // Only real changes touch the animation: VISIBLE starts it, INVISIBLE and GONE stop it,
        // and setting the same value twice leaves it alone.
        if (visibility != oldVisibility) {
            if (animView == null) {
                // setVisibility can run before attach, so the child may not have been looked up
                // yet.
                animView = findViewById(R.id.maicai_controls_animView);
            }
            switch (visibility) {
                case View.VISIBLE:
                    animView.startAnimation();
                    break;
                case View.INVISIBLE:
                    animView.stopAnimation();
                    break;
                case View.GONE:
                    animView.stopAnimation();
                    break;
            }
        }
        // Applied after the animation switch and on every call, so the framework state always
        // follows the argument.
        super.setVisibility(visibility);
    }
}
