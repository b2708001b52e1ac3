/*
 * Animates an existing cover view to a target style under the single API name animateCoverView.
 * The create, update and remove operations of the ViewApi base class are not supported and throw.
 * invoke routes that name to animateView, which locates the view from params, requires a
 * finalStyle object and a wrapped image, text or CoverViewContainer view, then runs six property
 * animators together on the wrapper: x, y, alpha, rotation, scaleX and scaleY. Each target
 * defaults to the view's current value, duration defaults to 300 ms, and easing picks the
 * interpolator. The callback succeeds when the animation set ends.
 */
package com.meituan.mmp.lib.api.coverview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BaseInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.mmp.lib.AppInstance;
import com.meituan.mmp.lib.page.view.RoundedWrapper;
import com.meituan.mmp.lib.page.view.ViewApi;
import com.meituan.mmp.lib.utils.ConvertUtils;
import com.meituan.mmp.main.IApiCallback;

import org.json.JSONObject;

public class AnimateCoverViewApi extends ViewApi<View> {

    public AnimateCoverViewApi(AppInstance context) {
        super(context, null);
    }

    @Override
    protected View createView(JSONObject params) {
        throw new UnsupportedOperationException("");
    }

    @Override
    protected void updateView(JSONObject params, IApiCallback callback) {
        throw new UnsupportedOperationException("");
    }

    @Override
    protected void removeView(JSONObject params, IApiCallback callback) {
        throw new UnsupportedOperationException("");
    }

    @Override
    public String[] getApiNames() {
        return new String[]{"animateCoverView"};
    }

    @Override
    public void invoke(@NonNull String api, @NonNull JSONObject params, @NonNull IApiCallback callback) {
        // Any other API name falls through without calling the callback.
        if ("animateCoverView".equals(api)) {
            animateView(params, callback);
            return;
        }
    }

    private void animateView(JSONObject params, final IApiCallback callback) {
        checkParams(params);
        final RoundedWrapper view = findView(params, callback);
        // A null view ends here without this method calling the callback.
        if (view == null) {
            return;
        }
        JSONObject finalStyle = params.optJSONObject("finalStyle");
        if (finalStyle == null) {
            callback.onFail();
            return;
        }

        // The nested checks fail only when none of ImageView, TextView or CoverViewContainer is
        // wrapped; any one of them is enough to continue.
        if (view.getWrappedView(ImageView.class) == null) {
            if (view.getWrappedView(TextView.class) == null) {
                if (view.getWrappedView(CoverViewContainer.class) == null) {
                    callback.onFail(formatError("view not found!", new Object[0]));
                    return;
                }
            }
        }

        // Missing keys keep the current value: left and top fall back to the view's current x and
        // y passed through pxToDp. The other four fall back to the current alpha, rotation and
        // scale, so those animators run from a value to itself.
        float finalLeftPx = ConvertUtils.optPx(finalStyle, "left", ConvertUtils.pxToDp(view.getX()));
        float finalTopPx = ConvertUtils.optPx(finalStyle, "top", ConvertUtils.pxToDp(view.getY()));
        float finalOpacity = (float) finalStyle.optDouble("opacity", view.getAlpha());
        float finalRotation = (float) finalStyle.optDouble("rotate", view.getRotation());
        float finalScaleX = (float) finalStyle.optDouble("scaleX", view.getScaleX());
        float finalScaleY = (float) finalStyle.optDouble("scaleY", view.getScaleY());

        // Duration is in milliseconds.
        int duration = params.optInt("duration", 300);
        String easing = params.optString("easing", "linear");

        // Each animator starts from the value read now, so an animation started during another
        // begins from wherever the view currently is.
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(view, "x", view.getX(), finalLeftPx);
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(view, "y", view.getY(), finalTopPx);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), finalOpacity);
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(view, "rotation", view.getRotation(), finalRotation);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", view.getScaleX(), finalScaleX);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", view.getScaleY(), finalScaleY);

        AnimatorSet animatorSet = new AnimatorSet();
        // The set's duration overrides each child's duration, so all six properties finish
        // together.
        animatorSet.setDuration(duration);

        BaseInterpolator interpolator = null;
        // The mapping is ease to AccelerateDecelerateInterpolator, ease-in to
        // AccelerateInterpolator and ease-out to DecelerateInterpolator. Any other string, for
        // example ease-in-out, leaves interpolator null, and the linear interpolator is used.
        if (easing != null) {
            if (easing.equals("ease")) {
                interpolator = new AccelerateDecelerateInterpolator();
            } else if (easing.equals("ease-in")) {
                interpolator = new AccelerateInterpolator();
            } else if (easing.equals("ease-out")) {
                interpolator = new DecelerateInterpolator();
            }
            // linear或者其他非法值
        }

        animatorSet.setInterpolator(interpolator == null ? new LinearInterpolator() : interpolator);
        // onAnimationEnd also fires when an AnimatorSet is cancelled, so a cancelled animation
        // still reports success.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                callback.onSuccess(null);
            }
        });
        animatorSet.playTogether(xAnimator, yAnimator, alphaAnimator, rotationAnimator, scaleXAnimator, scaleYAnimator);
        animatorSet.start();
    }

    @NonNull
    @Override
    protected String getViewIdKey() {
        return "viewId";
    }
}
