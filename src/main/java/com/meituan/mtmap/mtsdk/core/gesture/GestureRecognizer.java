package com.meituan.mtmap.mtsdk.core.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Turns the map view's touch events into gestures for its listeners: tap, double tap, long press
 * (which starts a marker drag when a listener takes the pointer event), scroll and fling with one
 * finger; pinch, rotate, pitch (two fingers moving up or down together) and a two-finger tap.
 */
public class GestureRecognizer {
    private static final float ROTATE_THRESHOLD_DEGREES = 3f;
    private static final long TWO_FINGER_TAP_TIMEOUT = 300;

    private final List<GestureListener> listeners = new CopyOnWriteArrayList<>();
    private final GestureDetector detector;
    private final float density;
    private boolean dragging;
    private boolean multiTouch;
    private boolean twoFingerMoved;
    private long twoFingerDownTime;
    private float lastSpan;
    private double lastAngle;
    private float lastY0;
    private float lastY1;
    private boolean rotating;

    public GestureRecognizer(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                for (GestureListener listener : listeners) {
                    if (listener.onSingleTap(e)) {
                        break;
                    }
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                for (GestureListener listener : listeners) {
                    if (listener.onDoubleTap(e.getX(), e.getY())) {
                        break;
                    }
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                for (GestureListener listener : listeners) {
                    if (listener.onPointerEvent(0, (int) e.getX(), (int) e.getY())) {
                        dragging = true;
                        return;
                    }
                }
                for (GestureListener listener : listeners) {
                    listener.onLongPress(e);
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (multiTouch) {
                    return false;
                }
                for (GestureListener listener : listeners) {
                    if (listener.onScroll(distanceX, distanceY)) {
                        break;
                    }
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (multiTouch) {
                    return false;
                }
                // The map glides on by the distance the finger would cover in a quarter second.
                for (GestureListener listener : listeners) {
                    if (listener.onFling(velocityX, velocityY, velocityX / 4, velocityY / 4)) {
                        break;
                    }
                }
                return true;
            }
        });
    }

    public void addListener(GestureListener listener, boolean front) {
        if (front) {
            listeners.add(0, listener);
        } else {
            listeners.add(listener);
        }
    }

    public List<GestureListener> getListeners() {
        return listeners;
    }

    /**
     * The map keeps the inertia of a fling itself (a timed move), so the recognizer has no fling of
     * its own to stop.
     */
    public void cancelFling() {
    }

    public boolean onTouchEvent(MotionEvent event) {
        for (GestureListener listener : listeners) {
            if (listener.onTouch(event)) {
                return true;
            }
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            dragging = false;
            multiTouch = false;
            for (GestureListener listener : listeners) {
                listener.onGestureBegin();
            }
        }
        if (dragging) {
            return handleDrag(event, action);
        }
        if (event.getPointerCount() >= 2 || multiTouch) {
            handleTwoFingers(event, action);
            if (action != MotionEvent.ACTION_MOVE) {
                detector.onTouchEvent(event);
            }
            return true;
        }
        detector.onTouchEvent(event);
        return true;
    }

    private boolean handleDrag(MotionEvent event, int action) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (action == MotionEvent.ACTION_MOVE) {
            dispatchPointer(1, x, y);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            dispatchPointer(2, x, y);
        }
        return true;
    }

    private void dispatchPointer(int step, int x, int y) {
        for (GestureListener listener : listeners) {
            if (listener.onPointerEvent(step, x, y)) {
                return;
            }
        }
    }

    private void handleTwoFingers(MotionEvent event, int action) {
        if (event.getPointerCount() < 2) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                multiTouch = false;
            }
            return;
        }
        float x0 = event.getX(0), y0 = event.getY(0), x1 = event.getX(1), y1 = event.getY(1);
        float focusX = (x0 + x1) / 2, focusY = (y0 + y1) / 2;
        float span = (float) Math.hypot(x1 - x0, y1 - y0);
        double angle = Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
        if (action == MotionEvent.ACTION_POINTER_DOWN && (!multiTouch || event.getPointerCount() == 2)) {
            multiTouch = true;
            twoFingerMoved = false;
            rotating = false;
            twoFingerDownTime = event.getEventTime();
            lastSpan = span;
            lastAngle = angle;
            lastY0 = y0;
            lastY1 = y1;
            for (GestureListener listener : listeners) {
                listener.onPinchStart(focusX, focusY);
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            moveTwoFingers(span, angle, y0, y1, focusX, focusY);
        } else if (action == MotionEvent.ACTION_POINTER_UP) {
            for (GestureListener listener : listeners) {
                listener.onPinchEnd(focusX, focusY);
            }
            if (!twoFingerMoved && event.getEventTime() - twoFingerDownTime < TWO_FINGER_TAP_TIMEOUT) {
                for (GestureListener listener : listeners) {
                    if (listener.onTwoFingerClick(focusX, focusY)) {
                        break;
                    }
                }
            }
            twoFingerMoved = true;
        }
    }

    private void moveTwoFingers(float span, double angle, float y0, float y1, float focusX, float focusY) {
        float dy0 = y0 - lastY0, dy1 = y1 - lastY1;
        float touchSlop = 2 * density;
        double dAngle = angle - lastAngle;
        if (dAngle > 180) {
            dAngle -= 360;
        } else if (dAngle < -180) {
            dAngle += 360;
        }
        float dSpan = span - lastSpan;
        if (Math.abs(dy0) < touchSlop && Math.abs(dy1) < touchSlop && Math.abs(dSpan) < touchSlop
                && Math.abs(dAngle) < ROTATE_THRESHOLD_DEGREES) {
            return;
        }
        twoFingerMoved = true;
        if (dy0 * dy1 > 0 && Math.abs(dSpan) < Math.min(Math.abs(dy0), Math.abs(dy1))
                && Math.abs(dAngle) < ROTATE_THRESHOLD_DEGREES) {
            // Both fingers move up or down together: the map tilts.
            double pitch = -(dy0 + dy1) / 2 / density;
            for (GestureListener listener : listeners) {
                if (listener.onPitch(pitch)) {
                    break;
                }
            }
        } else {
            if (lastSpan > 0 && span > 0 && dSpan != 0) {
                double factor = Math.log(span / lastSpan) / Math.log(2);
                for (GestureListener listener : listeners) {
                    if (listener.onScale(factor, focusX, focusY, 0)) {
                        break;
                    }
                }
            }
            if (rotating || Math.abs(dAngle) >= ROTATE_THRESHOLD_DEGREES) {
                rotating = true;
                // Screen y grows downwards, so a clockwise turn on screen has a growing angle.
                for (GestureListener listener : listeners) {
                    if (listener.onRotate(-dAngle, focusX, focusY)) {
                        break;
                    }
                }
            }
        }
        lastSpan = span;
        lastAngle = angle;
        lastY0 = y0;
        lastY1 = y1;
    }
}
