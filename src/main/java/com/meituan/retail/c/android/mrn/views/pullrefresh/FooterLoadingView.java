/*
 * Footer for the pull-to-refresh container: a full-width white strip, 50 dp tall, that draws
 * nothing itself and passes pull progress to a single PullYListener.
 */
package com.meituan.retail.c.android.mrn.views.pullrefresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

import com.meituan.retail.c.android.mrn.MrnResources;
import com.meituan.retail.c.android.utils.DisplayUtils;
import com.meituan.retail.c.android.utils.LogUtils2;

/**
 * 上拉加载更多显示的View
 */

public class FooterLoadingView extends com.handmark.pulltorefresh.library.internal.b {

    /**
     * Optional, and while it is null the scale callbacks do nothing; PullRefreshViewGroupManager
     * sets it in addEventEmitters.
     */
    private PullYListener listener;

    public FooterLoadingView(Context context) {
        super(context);
        initView();
    }

    public void setOnPullYListener(PullYListener l) {
        listener = l;
    }

    private void initView() {
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(getContext(), 50)));
        setBackgroundColor(getResources().getColor(MrnResources.color.white));
    }

    @Override
    public void a(float scaleOfLayout) {
        // Logs the scale and forwards it unchanged, with no clamping here.
        LogUtils2.log("FooterLoadingView", "scaleOfHeight = " + scaleOfLayout);
        if (listener != null) {
            listener.onScaleChanged(scaleOfLayout);
        }
    }

    @Override
    public void a() {
        //松开时监听置为0
        if (listener != null) {
            listener.onScaleChanged(0f);
        }
    }

    /**
     * Receives scaleOfHeight, which the manager sends to JS as the onPullY payload.
     */
    public interface PullYListener {
        void onScaleChanged(float scaleOfHeight);
    }

    /**
     * The remaining overrides are empty, so this footer shows no state texts, images or frame
     * changes.
     */
    @Override
    public void b() {

    }

    @Override
    public void c() {

    }

    @Override
    public void d() {

    }

    @Override
    public void setFrameImageBackground(Drawable background) {

    }

    @Override
    public void setFrameImageVisibility(int visibility) {

    }
}
