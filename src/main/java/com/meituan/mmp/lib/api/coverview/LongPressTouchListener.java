/*
 * Touch listener for a cover view that reports raw touch events and a long press to the engine.
 * onTouch first forwards every event to its TouchEventDispatcher, then tracks the press. A down
 * posts a delayed runnable on the view, and an up or cancel clears the pressed flag and removes
 * the runnable. If the runnable runs while still pressed, it sends onLongPress with the view id
 * under callbackId. When disabled, events are neither forwarded nor consumed.
 */
package com.meituan.mmp.lib.api.coverview;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.meituan.mmp.lib.interfaces.EngineBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class LongPressTouchListener implements View.OnTouchListener{
    private boolean enabled = true;
    private String viewId;
    private int callbackId;
    private EngineBridge eventListener;
    private TouchEventDispatcher touchDispatcher;

    /**
     * touchSlop goes only to the dispatcher, where it sets how far a finger must move before a
     * move event is sent.
     */
    public LongPressTouchListener (String viewId, int callbackId, EngineBridge engineBridge, int touchSlop) {
        this.viewId = viewId;
        this.callbackId = callbackId;
        this.eventListener = engineBridge;
        this.touchDispatcher = new TouchEventDispatcher(touchSlop);
    }


    /**
     * Set on down and cleared on up or cancel; the runnable checks it so a long press is sent only
     * while the finger is still down.
     */
    private volatile boolean pressed = false;
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (pressed) {
                // pressed.
                JSONObject object = null;
                try {
                    object = new JSONObject();
                    object.put("id", viewId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If put throws, object stays an empty JSONObject and the event is still sent.
                eventListener.invokeApiWithId("onLongPress", object, callbackId);
            }
        }
    };

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (!enabled) {
            return false;
        }
        touchDispatcher.dispatch(motionEvent, viewId, callbackId, eventListener);
        // getAction is compared unmasked here, so only single-pointer DOWN, UP and CANCEL change the
        // press state.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN : {
                pressed = true;
                // Movement does not cancel this runnable, so a finger held down while sliding
                // still triggers onLongPress after the system long-press timeout.
                view.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                break;
            }
            case MotionEvent.ACTION_CANCEL :
            case MotionEvent.ACTION_UP : {
                pressed = false;
                view.removeCallbacks(longPressRunnable);
                break;
            }
        }
        // Returning true consumes every event while enabled, so the later move and up events keep
        // arriving at this listener.
        return true;
    }

}
