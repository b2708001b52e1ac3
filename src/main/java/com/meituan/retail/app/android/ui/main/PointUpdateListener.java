/*
 * Moves one view to each Point the animator produces and logs every point.
 */
package com.meituan.retail.app.android.ui.main;

import android.animation.ValueAnimator;
import android.graphics.Point;
import android.view.View;

import com.meituan.retail.c.android.utils.LogUtils2;

final class PointUpdateListener implements ValueAnimator.AnimatorUpdateListener {
  private final View target;

  private PointUpdateListener(View target) {
    this.target = target;
  }

  public static ValueAnimator.AnimatorUpdateListener create(View view) {
    return new PointUpdateListener(view);
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    // 更新点坐标
    Point point = (Point) animation.getAnimatedValue();
    LogUtils2.log("ShoppingCartAnimationRunner", "update point " + point);
    // setX and setY place the view within its overlay, which fills the decor view, so the window
    // coordinates used for the curve stay aligned.
    target.setX(point.x);
    target.setY(point.y);
  }
}
