package com.meituan.android.common.locate.megrez.library.request;

import com.meituan.android.common.locate.megrez.library.model.InertialLocation;

/**
 * What a request wrapper may ask of the manager: to count it in or out of the engine's users, and
 * the engine's current position.
 */
public interface MegrezRequestController {
    void startRealListener(BaseRequestWrapper wrapper);

    void stopRealListener(BaseRequestWrapper wrapper);

    InertialLocation getCurrentLocation();
}
