/*
 * FrameLayout base for floating debug widgets that the user drags around and that reports single
 * and double taps to optional listeners. Every touch goes to a GestureDetector. onScroll moves the
 * view by translation within the screen width and between the top tenth and the bottom of the
 * screen. attachToActivity moves the view into an activity's decor view.
 */
package com.meituan.mmp.dev.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meituan.mmp.lib.utils.ConvertUtils;

public class DraggableFloatView extends FrameLayout {
    public interface OnDoubleClickListener {
        void onDoubleClick(View widget);
    }

    public interface OnSingleClickListener {
        void onSingleClick(View widget);
    }

    /**
     * Translation the view has taken from drags so far; each accepted scroll step adds to it.
     */
    private float offsetY;
    private float offsetX;

    /**
     * Screen size is read once at construction and is not updated later.
     */
    private float screenWidth = ConvertUtils.getScreenWidth();
    private float screenHeight = ConvertUtils.getScreenHeight();

    private GestureDetector gestureDetector;
    private OnDoubleClickListener doubleClickListener;
    private OnSingleClickListener singleClickListener;

    public DraggableFloatView(Context context) {
        super(context);

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down makes the detector receive the rest of the gesture, so
                // scrolls and taps are seen.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleClickListener != null) {
                    doubleClickListener.onDoubleClick(DraggableFloatView.this);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (singleClickListener != null) {
                    singleClickListener.onSingleClick(DraggableFloatView.this);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Measured from the gesture's down event, not from the previous scroll event.
                float x = e2.getX() - e1.getX();
                float y = e2.getY() - e1.getY();

                // Move only while the view stays inside the screen, below its top tenth
                if (offsetX + x > 0 && offsetX + x + getMeasuredWidth() < screenWidth) {
                    DraggableFloatView.this.setTranslationX(x + offsetX);
                    offsetX = e2.getX() - e1.getX() + offsetX;
                }

                // With screenHeight 2000, offsetY + y must exceed 200 and its bottom edge must
                // stay under 2000.
                if (offsetY + y > (1.0 * screenHeight) / 10 && offsetY + y + getMeasuredHeight() < screenHeight) {
                    DraggableFloatView.this.setTranslationY(y + offsetY);
                    offsetY = e2.getY() - e1.getY() + offsetY;
                }
                return true;
            }
        });

        setBackgroundColor(Color.GRAY);
        getBackground().setAlpha(100);
        // Starts 200 pixels down from its parent's top.
        setY(200);

        setPadding(10, 5, 10, 5);

        // Wrap content so the view takes only its content's size.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnDoubleClickListener(OnDoubleClickListener listener) {
        doubleClickListener = listener;
    }

    public void setOnSingleClickListener(OnSingleClickListener listener) {
        singleClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every touch goes to the detector, whose onDown returns true, so the view takes each
        // gesture that starts on it.
        return gestureDetector.onTouchEvent(ev);
    }

    public void attachToActivity(Activity activity) {
        // Removed from its old parent first, because adding a view that already has a parent
        // throws IllegalStateException.
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ViewGroup container = (ViewGroup) getParent();
            container.removeView(this);
        }
        // Added to the window's decor view so it floats above the activity's content.
        ViewGroup container = (ViewGroup) activity.getWindow().getDecorView();
        container.addView(this);
    }
}
