/*
 * Turns each IApiCallback outcome into one dispatch call with the action "ok", "fail" or "cancel"
 * and an optional JSON body, while holding the Event that the call belongs to.
 */
package com.meituan.mmp.lib.api;

import android.support.annotation.NonNull;

import com.meituan.mmp.lib.model.Event;
import com.meituan.mmp.main.IApiCallback;

import org.json.JSONObject;

/**
 * 为接口调用回调OK、Fail、Cancel分别提供event
 */
public abstract class EventApiCallback implements IApiCallback {
    @NonNull
    protected Event event;

    protected EventApiCallback(@NonNull Event event) {
        this.event = event;
    }

    @NonNull
    @Override
    public Event getEvent() {
        return event;
    }

    @Override
    public void onSuccess(JSONObject resp) {
        dispatch("ok", resp);
    }

    @Override
    public void onFail() {
        // The no-argument failure goes through the JSON variant, so dispatch sees "fail" with a
        // null body.
        onFail(null);
    }

    @Override
    public void onFail(JSONObject resp) {
        dispatch("fail", resp);
    }

    @Override
    public void onCancel() {
        dispatch("cancel", null);
    }

    /**
     * Empty here, so subclasses must override it to deliver outcomes; onCancel always passes a
     * null body.
     */
    protected void dispatch(String action, JSONObject body) {}
}
