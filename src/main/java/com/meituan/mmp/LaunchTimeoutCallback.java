/*
 * Implements LaunchTimeoutHandler by forwarding start, cancel and stop to the LaunchTimeoutManager
 * singleton; the extra map is ignored and only context and appId are passed on.
 */
package com.meituan.mmp;

import android.content.Context;

import com.meituan.mmp.main.LaunchTimeoutHandler;

import java.util.Map;

public class LaunchTimeoutCallback implements LaunchTimeoutHandler {

    @Override
    public void startTimeout(Context context, String appId, Map<String, String> extra) {
        LaunchTimeoutManager.getInstance().startTimeout(context, appId);
    }

    @Override
    public void cancelTimeout(Context context, String appId, Map<String, String> extra) {
        LaunchTimeoutManager.getInstance().cancelTimeout(context, appId);
    }

    @Override
    public void stopTimeout(Context context, String appId, Map<String, String> extra) {
        LaunchTimeoutManager.getInstance().stopTimeout(context, appId);
    }

}
