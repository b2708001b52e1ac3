/*
 * A button that draws a white animated ring over itself after a click and turns off clicks for one
 * second after each click. performClick sends the debounce handler a disable message now and a
 * re-enable message 1000ms later, then starts an endless ValueAnimator whose updates redraw the
 * button. The first animated draw runs prepareBitmap, which builds a square offscreen bitmap as
 * tall as the button and three PathAnimator arcs on one shared circle. Each frame clears that
 * bitmap, draws the arcs into it and copies it centered onto the button. onAttachedToWindow must
 * run before a click can start the animator, and detaching cancels it and recycles the bitmap.
 */
package com.meituan.android.paybase.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.meituan.android.paybase.R;
import com.meituan.android.paybase.common.utils.anim.PathAnimator;
import com.meituan.android.paybase.screen.ScreenAdapter;

import java.lang.ref.WeakReference;

/**
 * progress button on click
 */
public class ProgressButton extends AppCompatButton {
    private PathAnimator leadingArc;
    private PathAnimator trailingArc;
    private PathAnimator fadeArc;
    private boolean animating;
    private ValueAnimator frameAnimator;
    private Path arcPath;
    private Canvas offscreenCanvas;
    private Bitmap offscreenBitmap;
    private Paint paint;
    private int strokeWidth;
    private Paint clearPaint;
    private Rect bitmapRect;
    private float offsetX;
    private float offsetY;
    private ClickDebounceHandler clickHandler = null;

    public ProgressButton(Context context, AttributeSet attr) {
        super(context, attr);
        clickHandler = new ClickDebounceHandler(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new animator is built on every attach, so after detaching, a new attach is needed
        // before a click can animate again.
        frameAnimator = ValueAnimator.ofFloat(0f, 1f);

        frameAnimator.setRepeatCount(ValueAnimator.INFINITE);
        frameAnimator.addUpdateListener(ProgressUpdateListener.create(this));
        // Stroke width starts at 4 and is scaled to the screen through ScreenAdapter.
        strokeWidth = ScreenAdapter.getInstance().scaleWidth(4);
        paint = new Paint();
        paint.setAntiAlias(true);
        clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        clearPaint.setStyle(Paint.Style.FILL);
        clearPaint.setColor(getResources().getColor(R.color.paybase__transparent));
        // With CLEAR, filling a rectangle erases its pixels to transparent, so each frame starts
        // from an empty bitmap instead of drawing over the last one.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    void onAnimationFrame(ValueAnimator a) {
        invalidate();
    }

    private void prepareBitmap() {
        // Built lazily and only once; releaseBitmap nulls the bitmap so that the next animated
        // draw builds it again.
        if (offscreenBitmap != null) {
            return;
        }
        
        // Square and as tall as the button at first draw, so the ring fits the button's height.
        offscreenBitmap = Bitmap.createBitmap(getHeight(), getHeight(), Bitmap.Config.ARGB_8888);
        bitmapRect = new Rect();
        bitmapRect.set(0, 0, offscreenBitmap.getWidth(), offscreenBitmap.getHeight());
        offscreenCanvas = new Canvas();
        offscreenCanvas.setBitmap(offscreenBitmap);

        arcPath = new Path();
        // Radius is 60% of half the bitmap height minus 4px. For example, a height of 100 gives 50
        // * 30 / 50 - 4 = 26.
        arcPath.addCircle(
                offscreenBitmap.getWidth() / 2f,
                offscreenBitmap.getHeight() / 2f,
                offscreenBitmap.getHeight() / 2f * 30/50 - 4,
                Path.Direction.CW);


        leadingArc = new PathAnimator(arcPath) {
            @Override
            protected void initAnimation() {
                getPathPaint().setColor(Color.WHITE);
                getPathPaint().setStrokeWidth(strokeWidth);

                // Its keyframe times end at 120, the same value getDuration returns.
                getTrimKeyframes().setTimes(new int[]{0, 120});
                getTrimKeyframes().setValues(0.35f, 0.45f);
            }

            @Override
            public int getDuration() {
                return 120;
            }
        };

        leadingArc.setRepeatCount(1);
        leadingArc.start();


        trailingArc = new PathAnimator(arcPath) {
            @Override
            public int getDuration() {
                // Duration follows the last rotation keyframe time, 630, so changing that keyframe
                // also changes the duration.
                return getRotationKeyframes().getTimes()[getRotationKeyframes().getTimes().length - 1];
            }

            @Override
            protected void initAnimation() {
                getPathPaint().setColor(Color.WHITE);
                getPathPaint().setStrokeWidth(strokeWidth);

                getTrimKeyframes().setTimes(new int[] {0});
                getTrimKeyframes().setValues(0.45f);

                getRotationKeyframes().setTimes(new int[] {0, 630});
                getRotationKeyframes().setValues(0f, 360f);
            }
        };

        trailingArc.setRepeatCount(-1);
        // The 120 delay equals the leading arc's duration.
        trailingArc.setStartDelay(120);
        trailingArc.start();


        fadeArc = new PathAnimator(arcPath) {
            @Override
            protected void initAnimation() {
                getPathPaint().setColor(Color.WHITE);
                // An alpha of 25 out of 255 makes this arc faint under the two full-white arcs.
                getPathPaint().setAlpha(25);
                getPathPaint().setStrokeWidth(strokeWidth);

                getTrimKeyframes().setTimes(new int[] {0});
                getTrimKeyframes().setValues(1.0f);
            }

            @Override
            public int getDuration() {
                return -1;
            }
        };

        // Centers the square bitmap. For example, a 300x100 button gives offsetX 100 and offsetY
        // 0.
        offsetX = (getWidth() - offscreenBitmap.getWidth()) / 2f;
        offsetY = (getHeight() - offscreenBitmap.getHeight()) / 2f;
    }

    private void releaseBitmap() {
        if (offscreenCanvas != null) {
            offscreenCanvas = null;
        }

        if(offscreenBitmap != null && !offscreenBitmap.isRecycled()){
            offscreenBitmap.recycle();
            offscreenBitmap = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing animating first means no later onDraw touches the bitmap that is recycled next.
        stopAnimations();

        releaseBitmap();
    }

    @Override
    protected void onDraw(Canvas can) {
        super.onDraw(can);
        if(animating) {
            prepareBitmap();


            // Erases the previous frame before the arcs are drawn again.
            offscreenCanvas.drawRect(bitmapRect, clearPaint);

            offscreenCanvas.save();


            leadingArc.draw(offscreenCanvas);

            trailingArc.draw(offscreenCanvas);

            fadeArc.draw(offscreenCanvas);



            offscreenCanvas.restore();

            // A null paint copies the bitmap unchanged at the centering offsets.
            can.drawBitmap(offscreenBitmap, offsetX, offsetY, null);

        }
    }

    @Override
    public boolean performClick() {
        // For one second after a click the button is not clickable, so no further debounce
        // messages are queued in that time.
        if (clickHandler != null && isClickable()) {
            clickHandler.sendEmptyMessage(1);
            // Example: a click at time t disables the button as soon as the handler runs and
            // enables it again at about t + 1000ms.
            clickHandler.sendEmptyMessageDelayed(2, 1000);
        }
        startAnimations();
        return super.performClick();
    }

    /** A click shows the progress ring until the button is detached. */
    private void startAnimations() {
        // Repeated clicks leave an animator that is already running alone.
        if (frameAnimator != null && !animating) {
            animating = true;
            frameAnimator.start();
        }
    }

    private void stopAnimations() {
        animating = false;
        if (frameAnimator != null) {
            frameAnimator.cancel();
        }
    }

    private static class ClickDebounceHandler extends Handler {
        /**
         * A weak reference stops a pending delayed message from keeping a detached button alive;
         * messages that arrive after it is collected do nothing.
         */
        private WeakReference<ProgressButton> buttonRef;

        ClickDebounceHandler(ProgressButton button) {
            buttonRef = new WeakReference<>(button);
        }

        @Override
        public void handleMessage(Message msg) {
            if (buttonRef.get() != null) {
                ProgressButton button = buttonRef.get();
                // What 1 disables the button and what 2 enables it again, matching the two
                // messages sent in performClick.
                if (msg.what == 2) {
                    button.setClickable(true);
                } else if (msg.what == 1) {
                    button.setClickable(false);
                }
            }
        }
    }
}
