package com.meituan.mmp.main;

import android.content.Context;

import java.util.Map;

/**
 * Watches a mini-program's launch, set by the host: started when its activity is created, stopped
 * at the first render, cancelled when the activity goes first.
 */
public interface LaunchTimeoutHandler {
    void startTimeout(Context context, String appId, Map<String, String> extra);

    void cancelTimeout(Context context, String appId, Map<String, String> extra);

    void stopTimeout(Context context, String appId, Map<String, String> extra);
}
