package com.meituan.mmp.main;

import com.meituan.mmp.lib.model.Event;

import org.json.JSONObject;

/**
 * The answer to one API call: exactly one of success, fail or cancel.
 */
public interface IApiCallback {
    void onSuccess(JSONObject result);

    void onFail();

    void onFail(JSONObject result);

    void onCancel();

    Event getEvent();
}
