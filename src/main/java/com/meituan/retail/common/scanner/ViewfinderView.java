/*
 * Draws the scan overlay above the camera preview from the CameraManager's framing rect. It paints
 * a mask around the rect, then either a tinted result bitmap or a white border, a sliding scan
 * line, corner marks and a hint below. The first scanning onDraw creates the slide animation,
 * which runs forever and invalidates on each step. It is cancelled on detach or when the scan rect
 * changes, so the next draw starts one sized to the new rect. Whichever of setScanRect and
 * setCameraManager comes second pushes the rect into the manager, and each draw updates the
 * manager's stable flag and count.
 */
package com.meituan.retail.common.scanner;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.meituan.retail.c.android.base.R;
import com.meituan.retail.common.scanner.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the laser scanner animation.
 * 扫码过程的View
 */
public final class ViewfinderView extends View {

    private final Paint paint;
    /**
     * Drawn over the frame while it is non-null; clearResultBitmap recycles it and returns to the
     * scanning look.
     */
    private Bitmap resultBitmap;
    //扫描码掩码的颜色
    private int maskColor;
    //扫码成功后的结果视图的颜色
    private final int resultColor;
    //扫码四个角的颜色
    private int cornerColor;
    private int cornerHeight;
    private int cornerWidth;
    //扫码框的线条宽度
    private int lineWidth;

    //扫码提示语的颜色
    private int statusTextColor;
    //扫码提示语的字体大小
    private int statusTextSize;
    //扫码提示语提示文字
    private String statusText;
    //提示文字距离扫码框的距离
    private int statusTextPadding;

    private List<com.google.zxing.ResultPoint> resultPoints;

    private CameraManager cameraManager;

    //扫码的盒子
    private Rect scanRect;
    //扫码线的动画气
    private ValueAnimator slideAnimator;

    private Drawable slideDrawable;
    private Drawable defaultSlideDrawable;
    //扫码盒子中上下滑动截取的高度,代表y
    private int slidePosition;
    /**
     * True while an animator exists, so onDraw starts only one; stopLaserAnimation clears it.
     */
    private boolean animating;
    /**
     * The scan line's opacity, recomputed by the animator and applied to the default slide
     * drawable and its line.
     */
    private int alpha = 255;
    /**
     * The cached hint width; 0 means it is remeasured on the next draw.
     */
    private int textWidth = 0;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Initialize these once for performance rather than calling them every time in onDraw().
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Colors, sizes, text and the default slide drawable are read from resources once here, so
        // onDraw only uses fields.
        Resources resources = getResources();
        //扫码边框外面的遮罩灰色
        maskColor = resources.getColor(R.color.maicai_base_viewfinder_mask);
        //扫码成功的情况下，背景色是提示色
        resultColor = resources.getColor(R.color.maicai_base_result_view);
        resultPoints = new ArrayList<>(5);
        cornerWidth = resources.getDimensionPixelOffset(R.dimen.maicai_base_view_finder_corner_width);
        cornerHeight = resources.getDimensionPixelOffset(R.dimen.maicai_base_view_finder_corner_height);
        cornerColor = resources.getColor(R.color.maicai_base_viewfinder_corner);

        statusTextColor = resources.getColor(R.color.maicai_base_status_text);
        statusTextSize = resources.getDimensionPixelSize(R.dimen.maicai_base_view_finder_text_size);
        statusTextPadding = resources.getDimensionPixelSize(R.dimen.maicai_base_view_finder_text_padding);
        statusText = resources.getString(R.string.maicai_base_msg_default_status);

        lineWidth = resources.getDimensionPixelOffset(R.dimen.maicai_base_view_finder_rect_line_width);
        defaultSlideDrawable = resources.getDrawable(R.drawable.maicai_base_viewfinder_slide);
    }

    //相机管理
    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
        // Covers the case where setScanRect ran before a manager existed.
        if (cameraManager != null && scanRect != null) {
            //设置扫码框
            cameraManager.setFramingRect(scanRect);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Returns early until setCameraManager is called, so nothing is drawn before the
        // fragment's onStart.
        if (cameraManager == null) {
            return; // not ready yet, early draw before done configuring
        }
        // 取扫码框的区域和预览的区域进行校正
        Rect frame = cameraManager.getFramingRect();
        Rect previewFrame = cameraManager.getPreviewFramingRect();
        if (frame == null || previewFrame == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        //半透明的遮罩区域
        paint.setColor(resultBitmap != null ? resultColor : maskColor);

        //画四个区域的遮罩
        canvas.drawRect(0, 0, width, frame.top, paint);
        // With the band above, the mask forms four bands that leave the frame open, and the +1
        // keeps its right and bottom edges uncovered. For example, frame (100, 200, 500, 600) on a
        // 720 by 1280 canvas gives a top band down to y 200, sides up to x 100 and from x 501, and
        // a bottom band from y 601.
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        // The result is scaled into the frame at alpha 0xA0, which is 160 of 255, and replaces the
        // border, scan line, corners and hint.
        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            //画扫码的结果图片,半透明
            paint.setAlpha(0xA0);
            canvas.drawBitmap(resultBitmap, null, frame, paint);
        } else {
            //非扫描出结果的情况下,画扫码框
            startLaserAnimation(frame);

            // The border is four lineWidth-thick strips along the inside of the frame's edges.
            paint.setColor(Color.WHITE);
            //1.一个矩形框的情况下，防止图层重叠，先画上半部分
            canvas.drawRect(frame.left, frame.top, frame.right, frame.top + lineWidth, paint);
            //2.画左边
            canvas.drawRect(frame.left, frame.top, frame.left + lineWidth, frame.bottom, paint);
            //3.画下边
            canvas.drawRect(frame.left, frame.bottom - lineWidth, frame.right, frame.bottom, paint);
            //4.画右边
            canvas.drawRect(frame.right - lineWidth, frame.top, frame.right, frame.bottom, paint);

            // The default drawable is stretched from the frame top down to the line, so it fills
            // the swept area; frame.top 200 and slidePosition 150 put the line at y 350 and the
            // drawable over 200 to 350.
            if (slideDrawable == null) {
                //默认情况下的滑动去样式
                //画截取
                int y = frame.top + slidePosition;
                //扫码线的y坐标
                defaultSlideDrawable.setBounds(frame.left, frame.top, frame.right, y);
                defaultSlideDrawable.setAlpha(alpha);
                //画扫码线
                defaultSlideDrawable.draw(canvas);
                paint.setAlpha(alpha);
                canvas.drawRect(frame.left, y - lineWidth, frame.right, y, paint);
            } else {
                //自定义的扫码线
                int y = frame.top + slidePosition;
                // A custom drawable is instead centred on the line at its intrinsic height, so one
                // 20 pixels tall spans y-10 to y+10, and it gets no alpha.
                int intrinsicHeight = slideDrawable.getIntrinsicHeight();
                slideDrawable.setBounds(frame.left, y - intrinsicHeight / 2, frame.right, y + intrinsicHeight / 2);
                slideDrawable.draw(canvas);
            }

            //画扫码盒子的四个拐角
            paint.setAlpha(0xFF);
            paint.setColor(cornerColor);
            canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerHeight, paint);
            canvas.drawRect(frame.left, frame.top, frame.left + cornerHeight, frame.top + cornerWidth, paint);

            canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerHeight, paint);
            canvas.drawRect(frame.right - cornerHeight, frame.top, frame.right, frame.top + cornerWidth, paint);

            canvas.drawRect(frame.left, frame.bottom - cornerHeight, frame.left + cornerWidth, frame.bottom, paint);
            canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerHeight, frame.bottom, paint);

            canvas.drawRect(frame.right - cornerHeight, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
            canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerHeight, frame.right, frame.bottom, paint);


            paint.setColor(statusTextColor);
            paint.setTextSize(statusTextSize);

            // The hint is centred across the whole canvas, not the frame, with its baseline
            // statusTextPadding below the frame bottom.
            if (textWidth == 0) {
                textWidth = (int)paint.measureText(statusText);
            }
            //渲染提示语
            canvas.drawText(statusText, (width - textWidth) / 2, frame.bottom + statusTextPadding, paint);
            // Request another update at the animation interval, but only
            // repaint the laser line, not the entire viewfinder mask.
            // 递归调用，更新扫码线,每2500ms更新一次
            postInvalidateDelayed(2500,
                    frame.left, frame.top, frame.right,
                    frame.bottom);
        }
        // Each draw with all three deltas below 0.05 marks the manager stable and adds one to
        // stableCount, and any larger delta clears both, so the count tracks consecutive draws.
        if (cameraManager.deltaX < 0.05 && cameraManager.deltaY < 0.05 && cameraManager.deltaZ < 0.05) {
            cameraManager.stable = true;
            cameraManager.stableCount++;
        } else {
            cameraManager.stable = false;
            cameraManager.stableCount = 0;
        }
    }

    public void clearResultBitmap() {
        // The field is cleared before recycling so onDraw doesn't pick up a recycled bitmap, and
        // invalidate redraws the scanning look.
        Bitmap tempBitmap = resultBitmap;
        resultBitmap = null;
        if (tempBitmap != null) {
            tempBitmap.recycle();
        }
        invalidate();
    }

    /**
     * The rect is captured once, so a changed frame needs stopLaserAnimation before the next draw
     * picks up its height.
     */
    private void startLaserAnimation(final Rect rect) {
        if (rect == null) {
            return;
        }
        //已经在执行动画了就返回
        if (animating) {
            return;
        }
        //生成扫码动画效果
        slideAnimator = ValueAnimator.ofInt(lineWidth, rect.bottom - rect.top);
        //2500毫秒
        slideAnimator.setDuration(2500);
        // Slides from lineWidth to the frame height over 2500 ms, easing in and out, and restarts
        // from the top forever.
        slideAnimator.setRepeatCount(ValueAnimator.INFINITE);
        slideAnimator.setRepeatMode(ValueAnimator.RESTART);
        slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //y轴数据
                slidePosition = (int)animation.getAnimatedValue();
                //到最底部坐标
                if (slidePosition >= rect.bottom - rect.top) {
                    slidePosition = lineWidth;
                    alpha = 255;
                }
                // Opacity falls with depth and has a floor near 102. For a 400-pixel frame,
                // position 100 gives 191 + 102, clamped to 255, and position 300 gives 63 + 102 =
                // 165. The reset branch above snaps the position back to lineWidth, and alpha is
                // then computed from that.
                alpha = (int)(255 * (rect.height() - slidePosition) / rect.height() + 0.4 * 255);
                if (alpha > 255) {
                    alpha = 255;
                }
                invalidate();
            }
        });
        slideAnimator.start();
        animating = true;
    }

    private void stopLaserAnimation() {
        if (slideAnimator != null) {
            slideAnimator.cancel();
            slideAnimator = null;
        }
        animating = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here keeps the endless animator from invalidating a detached view.
        stopLaserAnimation();
        super.onDetachedFromWindow();
    }

    public void setCornerColor(int cornerColor) {
        this.cornerColor = cornerColor;
        invalidate();
    }

    public void setScanHint(String hint) {
        this.statusText = hint;
        // Zeroing textWidth makes the next draw remeasure the new hint.
        textWidth = 0;
        invalidate();
    }

    public void setScanRect(Rect rect) {
        this.scanRect = rect;
        // Without a manager, the rect is only stored until setCameraManager; with one, it is
        // applied and the animation restarts at the new height on the next draw.
        if (cameraManager != null) {
            cameraManager.setFramingRect(scanRect);
            stopLaserAnimation();
            invalidate();
        }
    }

    public void setCustomizeSlideViewDrawable(Drawable drawable) {
        this.slideDrawable = drawable;
        invalidate();
    }

    public void setMaskColor(@ColorInt int maskColor) {
        this.maskColor = maskColor;
        invalidate();
    }
}
