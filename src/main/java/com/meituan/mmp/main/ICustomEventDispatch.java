package com.meituan.mmp.main;

import org.json.JSONObject;

/**
 * Sends one named custom event (MMPEnvHelper.registerCustomEvent) to every running mini-program.
 */
public interface ICustomEventDispatch {
    void onCustomEventDispatch(JSONObject data);
}
