/*
 * Turns Android MotionEvents for one view into touch-start, touch-move, touch-end and touch-cancel
 * calls to the engine, each carrying the view id and a touches array. dispatch keeps state across
 * calls. A down records the start point and the first pointer's id. A move is reported only after
 * that pointer has moved beyond touchSlop from the last reported point, and an up clears the
 * tracked pointer. Every reported event lists all current pointers through toTouchPoints, with
 * coordinates converted by ConvertUtils.pxToDp.
 */
package com.meituan.mmp.lib.api.coverview;

import android.view.MotionEvent;

import com.meituan.mmp.lib.interfaces.EngineBridge;
import com.meituan.mmp.lib.utils.ConvertUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TouchEventDispatcher {
    private int startY = 0;
    private int startX = 0;
    /**
     * -1 means no pointer is tracked; moves are ignored until a down sets it.
     */
    private int activePointerId = -1;
    private int touchSlop;
    /**
     * Set to true once a move passes the slop.
     */
    boolean moved = false;

    public TouchEventDispatcher (int touchSlop) {
        this.touchSlop = touchSlop;
    }


    public void dispatch(MotionEvent event, String viewId, int callbackId, EngineBridge eventListener) {
        int index = event.getActionIndex();
        int pointerId = event.getPointerId(index);
        float x = event.getX(index);
        float y = event.getY(index);
        new TouchPoint(pointerId, x, y);
        JSONObject touchesObject = new JSONObject();
        try {
            touchesObject.put("id", viewId);
        } catch (JSONException e) {
        }
        String event_name = null;
        // Masking strips the pointer index, so secondary-pointer down and up events match no case
        // and send nothing.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // Start coordinates are truncated to whole pixels.
                startY = (int) event.getY();
                startX = (int) event.getX();
                activePointerId = event.getPointerId(0);
                event_name = "onTouchStart";
                JSONArray touches = new JSONArray();
                try {
                    // The array is put into the object before it is filled; the object holds that
                    // same array, so the points added next appear in the JSON that is sent.
                    touchesObject.put("touches", touches);
                } catch (JSONException e) {
                }
                for (TouchPoint point : toTouchPoints(event)) {
                    touches.put(point.toJson());
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Clearing the tracked pointer makes later moves ignored until the next down;
                // cancel does not clear it.
                activePointerId = -1;
                event_name = "onTouchEnd";
                JSONArray touches = new JSONArray();
                try {
                    touchesObject.put("touches", touches);
                } catch (JSONException e) { }
                for (TouchPoint point : toTouchPoints(event)) {
                    touches.put(point.toJson());
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                event_name = "onTouchCancel";
                JSONArray touches = new JSONArray();
                try {
                    touchesObject.put("touches", touches);
                } catch (JSONException e) {
                }
                for (TouchPoint point : toTouchPoints(event)) {
                    touches.put(point.toJson());
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (activePointerId == -1) {
                    break;
                }
                int pointerIndex = event.findPointerIndex(activePointerId);
                // If the tracked pointer is no longer in this event, the move is dropped.
                if (pointerIndex == -1) {
                   break;
                }
                final int yDiff = (int) Math.abs(event.getY(pointerIndex) - startY);
                final int xDiff = (int) Math.abs(event.getX(pointerIndex) - startX);
                // Example: touchSlop 8 and last point (100, 100). A move to (105, 104) returns
                // without sending anything. A move to (105, 110) gives yDiff 10, sends onTouchMove
                // and makes (105, 110) the new reference, so the slop is measured from the last
                // reported move.
                if (yDiff <= touchSlop && xDiff <= touchSlop) {
                    return;
                }
                startY = (int) event.getY(pointerIndex);
                startX = (int) event.getX(pointerIndex);
                moved = true;
                event_name = "onTouchMove";
                JSONArray touches = new JSONArray();
                try {
                    touchesObject.put("touches", touches);
                } catch (JSONException e) {
                }
                for (TouchPoint point : toTouchPoints(event)) {
                    touches.put(point.toJson());
                }
                break;
            }
        }
        // event_name stays null for a move dropped by break and for unhandled actions, so nothing
        // is sent.
        if (event_name != null) {
            eventListener.invokeApiWithId(event_name, touchesObject, callbackId);
        }
    }

    /**
     * Builds one TouchPoint per pointer in the event, in pointer index order, with raw px
     * coordinates.
     */
    private static TouchPoint[] toTouchPoints(MotionEvent event) {
        TouchPoint[] points = new TouchPoint[event.getPointerCount()];
        for (int i = 0; i < event.getPointerCount(); ++i) {
            TouchPoint point = new TouchPoint();
            point.pointerId = event.getPointerId(i);
            point.x = event.getX(i);
            point.y = event.getY(i);
            points[i] = point;
        }
        return points;
    }

    public static class TouchPoint {
        public int pointerId;
        public float x;
        public float y;

        public TouchPoint(int pointerId, float x, float y) {
            this.pointerId = pointerId;
            this.x = x;
            this.y = y;
        }

        public TouchPoint() {
        }

        /**
         * x and y are converted to dp for the engine; id is the pointer id, not the view id.
         */
        public final JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("id", pointerId);
                json.put("x", ConvertUtils.pxToDp(x));
                json.put("y", ConvertUtils.pxToDp(y));
            } catch (JSONException ignore) {
            }
            return json;
        }

        @Override
        public final String toString() {
            return toJson().toString();
        }
    }
}
