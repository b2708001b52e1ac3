package com.meituan.android.common.locate.megrez.library.request;

import com.meituan.android.common.locate.megrez.library.RequestConfig;

/**
 * Uses the engine from start to stop.
 */
public class OridinaryRequestWrapper extends BaseRequestWrapper {

    public OridinaryRequestWrapper(MegrezRequestController controller, RequestListener listener, RequestConfig config) {
        super(controller, listener, config);
    }

    @Override
    public void start() {
        controller.startRealListener(this);
    }

    @Override
    public void stop() {
        controller.stopRealListener(this);
    }
}
