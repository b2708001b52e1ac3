/*
 * Looks up its spinner and error view by id once inflation finishes. A tap on the error view, when
 * a retry listener is set, switches back to the first child and then notifies the listener. On
 * detach it stops the spinner's frame loop. Nothing here switches to the error view.
 */
package com.meituan.retail.c.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewSwitcher;

import com.meituan.retail.c.android.controls.ControlsResource.ViewIds;

/**
 * 上拉加载更多的容器，在加载动画与错误视图之间切换。
 */
public class RetailPullUpAnimationParentView extends ViewSwitcher implements View.OnClickListener {
    private RetailPullUpAnimationView animationView;
    private View errorView;
    private OnRetryListener callBack;

    public RetailPullUpAnimationParentView(final Context context) {
        super(context);
    }

    public RetailPullUpAnimationParentView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        animationView = (RetailPullUpAnimationView) findViewById(ViewIds.rpuav_view_container);
        errorView = findViewById(ViewIds.l_loading_up_module_on_error);
        // The error view must be present in the inflated layout, because its click listener is set
        // without a null check.
        errorView.setOnClickListener(this);
    }

    private void stopAnimation() {
        if (animationView == null) {
            return;
        }
        animationView.stopAnimation();
    }

    public void onRetry() {
        setDisplayedChild(0);
    }

    @Override
    public void onClick(final View view) {
        // Without a listener a tap does nothing, not even the switch back. With one, the display
        // switches first and then the listener runs.
        if (callBack != null) {
            onRetry();
            callBack.onRetry();
        }
    }

    public void setCallBack(final RetailPullUpAnimationParentView.OnRetryListener callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    /**
     * 加载失败的重试接口
     */
    public interface OnRetryListener {
        void onRetry();
    }
}
