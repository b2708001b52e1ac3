/*
 * Header for the pull-to-refresh container that inflates a layout with a tips text and an arrow
 * image and switches them between three looks. b() shows the release tip with an up arrow. c()
 * shows the loading tip and spins the image, and d() shows the pull-down tip with a down arrow.
 * a() posts ScrollDownTask 200 ms later, which stops the spin and restores the d() look.
 */
package com.meituan.retail.c.android.mrn.views.pullrefresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.retail.c.android.mrn.MrnResources;

/**
 * 下拉刷新的Header
 */

public class HeaderLoadingView extends com.handmark.pulltorefresh.library.internal.b {

    /**
     * Package-private so ScrollDownTask can change them directly.
     */
    TextView tipsText;
    ImageView arrowImage;
    /**
     * Created on the first c() call and reused afterwards: one full turn per 1000 ms around the
     * image center, linear, repeating until cleared.
     */
    private RotateAnimation loadingAnimation;

    public HeaderLoadingView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), MrnResources.layout.maicai_controls_category_view_pull_refresh_header, this);
        arrowImage = (ImageView) findViewById(MrnResources.id.iv_scroll_img);
        tipsText = (TextView) findViewById(MrnResources.id.tv_scroll_tips);
    }

    @Override
    public void a(float scaleOfLayout) {

    }

    @Override
    public void a() {
        // The reset runs 200 ms later on the view's message queue, not during this call.
        postDelayed(ScrollDownTask.create(this), 200);
    }

    @Override
    public void b() {
        tipsText.setText(MrnResources.string.maicai_controls_category_refresh_scroll_down_release_tips);
        arrowImage.setImageResource(MrnResources.drawable.maicai_controls_category_scroll_up_arrow);
    }

    @Override
    public void c() {
        tipsText.setText(MrnResources.string.maicai_controls_category_refresh_scroll_down_loading_tips);
        arrowImage.setImageResource(MrnResources.drawable.maicai_controls_category_header_loading);
        if (loadingAnimation == null) {
            loadingAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            loadingAnimation.setDuration(1000);
            loadingAnimation.setRepeatCount(Animation.INFINITE);
            loadingAnimation.setInterpolator(new LinearInterpolator());
        }
        arrowImage.startAnimation(loadingAnimation);
    }

    @Override
    public void d() {
        tipsText.setText(MrnResources.string.maicai_controls_category_refresh_scroll_down_tips);
        arrowImage.setImageResource(MrnResources.drawable.maicai_controls_category_scroll_down_arrow);
    }

    @Override
    public void setFrameImageBackground(Drawable background) {

    }

    @Override
    public void setFrameImageVisibility(int visibility) {

    }

}
