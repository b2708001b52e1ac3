/*
 * Flies a 16 dp icon along a quadratic Bezier curve from a start view or point to an end point.
 * Each request adds a new transparent, full-size FrameLayout overlay to the activity's decor view,
 * puts a hidden ImageView in it, and runs a ValueAnimator whose PointEvaluator yields curve points
 * that PointUpdateListener applies to the icon. When the animation ends the icon is hidden, its
 * overlay is removed in a posted RemoveOverlayRunnable, and the optional listener is told. The
 * post methods queue work on the main thread; the others must already run there.
 */
package com.meituan.retail.app.android.ui.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Point;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meituan.retail.android.common.scheduler.Schedulers;
import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.android.skin.SkinUtils;
import com.meituan.retail.c.android.utils.DisplayUtils;

/**
 * 加购物车的贝塞尔曲线.
 */
public class ShoppingCartAnimator {
  /**
   * Package-private so RemoveOverlayRunnable can reach the decor view.
   */
  Activity activity;
  /**
   * Holds the most recently added overlay. Each animation's end removes the overlay its icon is in.
   */
  ViewGroup overlay;
  /**
   * Optional; when it is null, animations end without a callback.
   */
  private OnAnimationEndListener listener;

  public ShoppingCartAnimator(Activity activity) {
    this.activity = activity;
  }

  public void setListener(OnAnimationEndListener listener) {
    this.listener = listener;
  }

  /**
   * A zero delay still runs animateFromView after the current main-thread message instead of
   * inline.
   */
  public void postAnimation(final int drawableId, final View from, final View to) {
    // 只能在main线程调用
    Schedulers.main().postDelayed(AnimateRunnable.create(this, drawableId, from, to), 0L);
  }

  final void animateFromView(int drawableId, View from, View to) {
    // A missing view means no overlay, no animation and no end callback.
    if (from == null || to == null) {
      return;
    }

    // 控制动画button大小
    int width = DisplayUtils.dp2px(activity, 16f);
    int height = DisplayUtils.dp2px(activity, 16f);
    ImageView imageView = new ImageView(activity);
    SkinUtils.setImageRes(imageView, drawableId);
    imageView.setLayoutParams(new ViewGroup.LayoutParams(width, height));

    // 起始点为From坐标
    int[] startLocation = new int[2];
    from.getLocationInWindow(startLocation);
    //在起始点加上控件padding,补偿起始坐标
    startLocation[0] += from.getPaddingLeft();
    startLocation[1] += from.getPaddingTop();

    // 终点为TO坐标
    int[] endLocation = new int[2];
    // The end is the target view's top-left corner, without any padding offset.
    to.getLocationInWindow(endLocation);
    animateFly(startLocation[0], startLocation[1], endLocation[0], endLocation[1], imageView);
  }


  /**
   * The end callback finds the overlay through child.getParent(), so the child must be added
   * before the animation starts.
   */
  private void animateFly(int sx, int sy, int ex, int ey, View child) {
    // 获得最终根视图
    overlay = addOverlay();

    // 将需要移动的View 添加到Root
    addViewToOverlay(overlay, child);

    // 执行动画
    animateCurve(sx, sy, ex, ey, child);
  }

  private ViewGroup addOverlay() {
    ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
    FrameLayout overlay = new FrameLayout(activity);
    ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    overlay.setLayoutParams(layoutParams);
    overlay.setBackgroundResource(android.R.color.transparent);
    // Each call adds a separate overlay, which stays until its animation's end removes it.
    decor.addView(overlay);
    return overlay;
  }

  private void addViewToOverlay(ViewGroup overlay, View child) {
    // Rewraps the icon's existing size as FrameLayout params, so the child must already have
    // layout params; it stays GONE until onAnimationStart.
    child.setLayoutParams(new FrameLayout.LayoutParams(child.getLayoutParams()));
    child.setVisibility(View.GONE);
    overlay.addView(child);
  }

  private void animateCurve(int sx, int sy, int ex, int ey, final View child) {
    // Fixed 300 ms duration.
    runCurveAnimation(sx, sy, ex, ey, child, 300);
  }

  private void runCurveAnimation(int sx, int sy, int ex, int ey, final View child, int duration) {
    // 开始结束点
    Point startPoint = new Point(sx, sy);
    Point endPoint = new Point(ex, ey);

    // 中点
    int midX = (endPoint.x + startPoint.x) / 2;
    int midY = (endPoint.y + startPoint.y) / 2;

    // 偏移程度
    int offset = Math.abs(startPoint.y - endPoint.y) * 3 / 4;

    int controlX;
    int controlY;
    // Start below end: the control point takes the end's height and moves left of the start by
    // offset, clamped at 0; otherwise it is (end.x, start.y).
    if (startPoint.y > endPoint.y) {
      controlY = endPoint.y;
      if (startPoint.x - offset > 0) {
        controlX = startPoint.x - offset;//起点左移,可以改变控制点坐标
      } else {
        controlX = 0;
      }
    } else {
      controlX = endPoint.x;
      controlY = startPoint.y;
    }

    // 控制点取中点与偏移点的中点
    controlX = (midX + controlX) / 2;
    controlY = (midY + controlY) / 2;
    Point controlPoint = new Point(controlX, controlY);

    ValueAnimator valueAnimator = ValueAnimator.ofObject(new PointEvaluator(controlPoint),
        startPoint, endPoint);
    valueAnimator.setDuration(duration);
    valueAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        child.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        // child.getParent() is this animation's own overlay even if later calls have replaced the
        // overlay field; removal runs after this callback returns.
        child.setVisibility(View.GONE);

        // 将View 从根视图markup移除
        removeOverlayLater((ViewGroup) child.getParent());
        if (listener != null) {
          listener.onEnd();
        }
      }
    });
    // Accelerate-decelerate makes the fraction change slowly near both ends, so the icon eases out
    // and in along the curve.
    valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    valueAnimator.addUpdateListener(PointUpdateListener.create(child));

    valueAnimator.start();
  }

  private void removeOverlayLater(ViewGroup target) {
    // A handler on the application's main looper, usable even when called outside the main thread.
    Handler handler = new Handler(AppDelegate.getAppContext().getMainLooper());
    handler.post(RemoveOverlayRunnable.create(this, target));
  }

  /**
   * Same flight with caller-given coordinates and duration and a plain resource image instead of
   * SkinUtils; runs at once, so call it on the main thread.
   */
  public void animateFromResource(int id,
                                  int sx, int sy,
                                  int ex, int ey,
                                  int duration) {
    // 获得最终根视图
    overlay = addOverlay();

    // 控制动画ivButton大小
    int width = DisplayUtils.dp2px(activity, 16f);
    int height = DisplayUtils.dp2px(activity, 16f);
    ImageView imageView = new ImageView(activity);
    imageView.setImageResource(id);
    //注意LayoutParams的初始化
    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
    imageView.setLayoutParams(layoutParams);

    // 将需要移动的View 添加到Overlay中去
    addViewToOverlay(overlay, imageView);

    // 执行动画
    runCurveAnimation(sx, sy, ex, ey, imageView, duration);
  }

  /**
   * Handler posting works from any thread; the animation itself then runs on the main looper.
   */
  public void postSkinAnimation(int skinId, int sx, int sy, int ex, int ey) {
    Handler handler = new Handler(AppDelegate.getAppContext().getMainLooper());
    Runnable runnable = DelayedAnimateRunnable.create(this, skinId, sx, sy, ex, ey);
    handler.post(runnable);
  }

  /**
   * Like animateFromView, but with explicit coordinates and no padding adjustment.
   */
  void animateSkin(int drawableId, int sx, int sy, int ex, int ey) {
    // 控制动画button大小
    int width = DisplayUtils.dp2px(activity, 16f);
    int height = DisplayUtils.dp2px(activity, 16f);
    ImageView imageView = new ImageView(activity);
    SkinUtils.setImageRes(imageView, drawableId);
    imageView.setLayoutParams(new ViewGroup.LayoutParams(width, height));

    animateFly(sx, sy, ex, ey, imageView);
  }

  public interface OnAnimationEndListener {
    void onEnd();
  }

  /**
   * Point evaluator.
   */
  public class PointEvaluator implements TypeEvaluator {

    /**
     * Shared by every frame of one animation; only the endpoints come in per call.
     */
    private Point control;

    PointEvaluator(Point control) {
      this.control = control;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
      // fraction has already passed through the interpolator.
      Point startPoint = (Point) startValue;
      Point endPoint = (Point) endValue;

      return bezier(fraction, startPoint, endPoint);
    }

    /**
     * use Bezier Curves.
     */
    public Point bezier(float t, Point startPoint, Point endPoint) {
      // B(t) = (1-t)^2 S + 2t(1-t) C + t^2 E; at t 0.5 with S (600, 1600), C (375, 550), E (900,
      // 200), x = 150 + 187.5 + 225 = 562.5, cast down to 562, and y = 400 + 275 + 50 = 725.
      int x = (int) ((1 - t) * (1 - t) * startPoint.x
          + 2 * t * (1 - t) * control.x
          + t * t * endPoint.x);
      int y = (int) ((1 - t) * (1 - t) * startPoint.y
          + 2 * t * (1 - t) * control.y
          + t * t * endPoint.y);
      return new Point(x, y);
    }
  }
}
