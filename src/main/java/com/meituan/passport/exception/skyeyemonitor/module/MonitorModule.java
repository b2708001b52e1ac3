package com.meituan.passport.exception.skyeyemonitor.module;

import android.util.Log;

import com.meituan.passport.exception.ApiException;

import java.util.Map;

/**
 * Logs the successes and failures of one sign-in action.
 */
public class MonitorModule {
    private final String name;

    public MonitorModule(String name) {
        this.name = name;
    }

    public void reportSuccess(Map<String, Object> extra) {
        Log.i("passport_monitor", name + " success " + (extra == null ? "" : extra));
    }

    public void reportError(ApiException e) {
        Log.i("passport_monitor", name + " error " + e.code + " " + e.getMessage());
    }
}
