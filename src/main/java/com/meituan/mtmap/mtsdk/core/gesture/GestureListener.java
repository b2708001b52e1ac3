package com.meituan.mtmap.mtsdk.core.gesture;

import android.view.MotionEvent;

/**
 * Receives the gestures GestureRecognizer makes of touch events. A listener that returns true
 * consumes the gesture; later listeners don't get it.
 */
public interface GestureListener {
    void onGestureBegin();

    boolean onTouch(MotionEvent event);

    boolean onSingleTap(MotionEvent event);

    boolean onDoubleTap(float x, float y);

    void onLongPress(MotionEvent event);

    boolean onFling(double velocityX, double velocityY, double offsetX, double offsetY);

    boolean onScroll(double distanceX, double distanceY);

    /**
     * @param factor zoom levels to add (positive when the fingers spread)
     */
    boolean onScale(double factor, double focusX, double focusY, long duration);

    void onPinchStart(float focusX, float focusY);

    void onPinchEnd(float focusX, float focusY);

    void onGestureSettled();

    /**
     * A marker drag step: action 0 starts at (x, y), 1 moves to it, 2 ends.
     */
    boolean onPointerEvent(int action, int x, int y);

    /**
     * @param rotation degrees the fingers turned, counter-clockwise positive
     */
    boolean onRotate(double rotation, float anchorX, float anchorY);

    /**
     * @param pitch dp the two fingers moved up together
     */
    boolean onPitch(double pitch);

    boolean onTwoFingerClick(float x, float y);
}
