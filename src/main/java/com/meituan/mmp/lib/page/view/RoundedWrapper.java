/*
 * Wraps a single view so it can be drawn with rounded corners, a background colour and a border,
 * and styled from a JSON object. draw clips the canvas to the rounded shape, paints background and
 * border, then clips again inside the border before the wrapped view draws. dispatchTouchEvent
 * applies the same corner geometry to touches, so presses outside the rounded shape do not reach
 * the wrapped view. The style setters only store values and configure the border Paint; applyStyle
 * calls them and then invalidates so the next draw uses them.
 */
package com.meituan.mmp.lib.page.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meituan.mmp.lib.api.coverview.CoverViewContainer;
import com.meituan.mmp.lib.page.coverview.PageBackInterceptor;
import com.meituan.mmp.lib.utils.ColorUtil;
import com.meituan.mmp.lib.utils.ConvertUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoundedWrapper extends FrameLayout {
  private View wrappedView;
  private float borderRadius;
  private int borderColor;
  private float borderWidth;
  private int bgColor;
  /**
   * Stroke paint for the border; setBorderColor and setBorderWidth set its colour and width.
   */
  private Paint borderPaint = new Paint();
  /**
   * Only stored and returned by isFixed; nothing in this class reads it.
   */
  private boolean fixed = false;

  public RoundedWrapper(Context context, View wrappedView) {
    super(context);
    this.wrappedView = wrappedView;
    this.addView(wrappedView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    initPaint();
  }

  /**
   * Requires a ViewGroup parent. Afterwards getWrappedView and getPageBackInterceptor return null.
   */
  public void detachSelf() {
    removeAllViews();
    wrappedView = null;
    ((ViewGroup) getParent()).removeView(this);
  }

  private void initPaint() {
    borderPaint.setStyle(Paint.Style.STROKE);
    borderPaint.setAntiAlias(true);
    // A FrameLayout is normally flagged as not drawing itself, which would skip this class's draw
    // override; clearing the flag makes it run.
    setWillNotDraw(false);
  }

  @Override
  public void setWillNotDraw(boolean willNotDraw) {
    super.setWillNotDraw(willNotDraw);
  }


  @Override
  public void draw(Canvas canvas) {
    boolean clipped = borderRadius > 0;

    if (clipped) {
      canvas.save();

      Path path = new Path();
      path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), borderRadius, borderRadius, Path.Direction.CW);
      canvas.clipPath(path);
    }


    if (bgColor != 0) {
      canvas.drawColor(bgColor);
    }

    boolean hasBorder = borderWidth > 0;
    if (hasBorder) {
      // A stroke is centred on its path, so insetting by half the width keeps the whole border
      // inside the view.
      float halfWidth = borderWidth / 2.0f;
      canvas.drawRoundRect(new RectF(halfWidth, halfWidth, getWidth() - halfWidth, getHeight() - halfWidth), borderRadius, borderRadius, borderPaint);
      if (clipped) {
        // Drops the outer clip before setting the inner one, so the single restore at the end
        // balances the one remaining save.
        canvas.restore();
      }
      canvas.save();
      Path path = new Path();
      // The inner corner radius shrinks by the border width and floors at zero: radius 10 with
      // width 4 gives 6, radius 3 with width 4 gives 0.
      float radius = borderRadius > 0 ? borderRadius - borderWidth > 0 ? borderRadius - borderWidth : 0 : 0;
      path.addRoundRect(new RectF(borderWidth, borderWidth, getWidth() - borderWidth, getHeight() - borderWidth), radius, radius, Path.Direction.CW);
      // Children are clipped to the area inside the border so they cannot paint over it.
      canvas.clipPath(path);
      clipped = true;
    }

    super.draw(canvas);

    if (clipped) {
      canvas.restore();
    }
  }

  @Nullable
  public final <T extends View> T getWrappedView(Class<T> clazz) {
    try {
      // After detachSelf wrappedView is null; the resulting exception is swallowed and null is
      // returned.
      if (clazz.isAssignableFrom(wrappedView.getClass())) {
        return (T) wrappedView;
      }
    } catch (Exception ignored) {
    }
    return null;
  }

  public final void setBorderRadius(float radius) {
    this.borderRadius = radius;
  }

  public final void setBorderColor(int borderColor) {
    this.borderColor = borderColor;
    borderPaint.setColor(borderColor);
  }

  public final void setBorderWidth(float borderWidth) {
    this.borderWidth = borderWidth;
    borderPaint.setStrokeWidth(borderWidth);
  }

  public final void setBgColor(int bgColor) {
    this.bgColor = bgColor;
  }

  // A down event on a rounded-off corner is consumed without being dispatched.
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    final int action = ev.getActionMasked();
    boolean valid = true;
    if (action == MotionEvent.ACTION_DOWN) {
      float x = ev.getX();
      float y = ev.getY();
      if (borderRadius > 0) {
        double radiusSquare = Math.pow(borderRadius, 2);
        int containerWidth = getWidth(), containerHeight = getHeight();
        // Each branch takes one corner square of side borderRadius and tests the touch against the
        // circle centred borderRadius in from both edges; e.g. radius 20 and a touch at (2, 2)
        // give 18² + 18² = 648 > 400, so the touch lies outside.
        if (x < borderRadius) {
          if (y < borderRadius) {
            if (Math.pow(borderRadius - y, 2) + Math.pow(borderRadius - x, 2) > radiusSquare) valid = false;
          } else {
            if (y > containerHeight - borderRadius) {
              if (Math.pow(borderRadius + y - containerHeight, 2) + Math.pow(borderRadius - x, 2) > radiusSquare)
                valid = false;
            }
          }
        } else {
          if (x > containerWidth - borderRadius) {
            if (y < borderRadius) {
              if (Math.pow(borderRadius - y, 2) + Math.pow(x + borderRadius - containerWidth, 2) > radiusSquare)
                valid = false;
            } else {
              if (y > containerHeight - borderRadius) {
                if (Math.pow(borderRadius + y - containerHeight, 2) + Math.pow(x + borderRadius - containerWidth, 2) > radiusSquare)
                  valid = false;
              }
            }
          }
        }
      }
    }

    if (!valid) {
      // Reporting the down as handled keeps it from the wrapped view and stops the parent passing
      // it to views below.
      return true;
    }
    return super.dispatchTouchEvent(ev);
  }

  public void applyStyle(@Nullable JSONObject viewStyle) {
    if(viewStyle == null) {
      return;
    }
    String bgColor = viewStyle.optString("bgColor", null);
    if (!TextUtils.isEmpty(bgColor)) {
      setBackgroundColor(ColorUtil.parseCssColor(bgColor));
    }
    String borderColor = viewStyle.optString("borderColor", null);
    if (!TextUtils.isEmpty(borderColor)) {
      setBorderColor(ColorUtil.parseCssColor(borderColor));
    }
    if (viewStyle.has("borderRadius")) {
      // Radius and width are given in dp and converted to pixels; a present but non-numeric value
      // becomes 0.
      setBorderRadius(ConvertUtils.dpToPx((float) viewStyle.optDouble("borderRadius", 0)));
    }
    if (viewStyle.has("borderWidth")) {
      setBorderWidth(ConvertUtils.dpToPx((float) viewStyle.optDouble("borderWidth", 0)));
    }
    if (viewStyle.has("opacity")) {
      getBackground();
      setAlpha((float) viewStyle.optDouble("opacity"));
    }

    boolean reDraw = false;
    JSONArray padding = viewStyle.optJSONArray("padding");
    // Padding is applied only when exactly four entries are given, in setPadding order left, top,
    // right, bottom, and it goes to the wrapped view rather than to the wrapper.
    if (padding != null && padding.length() == 4) {
      wrappedView.setPadding(
          (int) ConvertUtils.optPixel(padding, 0), (int) ConvertUtils.optPixel(padding, 1),
          (int) ConvertUtils.optPixel(padding, 2), (int) ConvertUtils.optPixel(padding, 3));
    }
    if (viewStyle.has("rotate")) {
      setRotation((float) viewStyle.optDouble("rotate"));
    }
    if (viewStyle.has("scaleX")) {
      setScaleX((float) viewStyle.optDouble("scaleX", 1));
    }
    if (viewStyle.has("scaleY")) {
      setScaleY((float) viewStyle.optDouble("scaleY", 1));
      reDraw = true;
    }
    // A redraw is requested when a border property or scaleY was given; a bgColor or opacity
    // change alone does not call invalidate here.
    if (reDraw || !TextUtils.isEmpty(borderColor) || viewStyle.has("borderRadius") || viewStyle.has("borderWidth")) {
      invalidate();
    }
  }

  @Override
  public void addView(View child, int index) {
    // When the wrapped view is a CoverViewContainer, children added by index go into it instead of
    // beside it.
    if (wrappedView instanceof CoverViewContainer) {
      ((CoverViewContainer) wrappedView).addView(child, index);
    } else {
      super.addView(child, index);
    }
  }

  @Nullable
  public final PageBackInterceptor getPageBackInterceptor() {
    // Lets back-press handling reach a wrapped view that implements PageBackInterceptor.
    if (wrappedView instanceof PageBackInterceptor) {
      return (PageBackInterceptor) wrappedView;
    } else {
      return null;
    }
  }

  public void setFixed(boolean fixed) {
    this.fixed = fixed;
  }

  public boolean isFixed() {
    return this.fixed;
  }
}
