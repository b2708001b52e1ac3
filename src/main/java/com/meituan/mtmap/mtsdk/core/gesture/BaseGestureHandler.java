package com.meituan.mtmap.mtsdk.core.gesture;

import android.view.MotionEvent;

/**
 * A gesture listener that handles taps and pointer (drag) events and lets every other gesture
 * pass.
 */
public abstract class BaseGestureHandler implements GestureListener {

    public boolean onTap(MotionEvent event) {
        return false;
    }

    public boolean handleTouch(int x, int y, int action) {
        return false;
    }

    @Override
    public boolean onSingleTap(MotionEvent event) {
        return onTap(event);
    }

    @Override
    public boolean onPointerEvent(int action, int x, int y) {
        return handleTouch(x, y, action);
    }

    @Override
    public void onGestureBegin() {
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDoubleTap(float x, float y) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }

    @Override
    public boolean onFling(double velocityX, double velocityY, double offsetX, double offsetY) {
        return false;
    }

    @Override
    public boolean onScroll(double distanceX, double distanceY) {
        return false;
    }

    @Override
    public boolean onScale(double factor, double focusX, double focusY, long duration) {
        return false;
    }

    @Override
    public void onPinchStart(float focusX, float focusY) {
    }

    @Override
    public void onPinchEnd(float focusX, float focusY) {
    }

    @Override
    public void onGestureSettled() {
    }

    @Override
    public boolean onRotate(double rotation, float anchorX, float anchorY) {
        return false;
    }

    @Override
    public boolean onPitch(double pitch) {
        return false;
    }

    @Override
    public boolean onTwoFingerClick(float x, float y) {
        return false;
    }
}
