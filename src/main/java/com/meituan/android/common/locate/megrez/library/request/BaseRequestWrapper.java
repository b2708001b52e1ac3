package com.meituan.android.common.locate.megrez.library.request;

import com.meituan.android.common.locate.megrez.library.RequestConfig;

/**
 * One request to the engine, with its listener; subclasses decide when it counts as a user.
 */
public abstract class BaseRequestWrapper {
    protected final MegrezRequestController controller;
    private final RequestListener listener;
    private final RequestConfig requestConfig;

    protected BaseRequestWrapper(MegrezRequestController controller, RequestListener listener, RequestConfig requestConfig) {
        this.controller = controller;
        this.listener = listener;
        this.requestConfig = requestConfig;
    }

    public abstract void start();

    public abstract void stop();

    public RequestListener getListener() {
        return listener;
    }

    public RequestConfig getRequestConfig() {
        return requestConfig;
    }

    public void onInnerErrorHappend(int errorType) {
        if (listener != null) {
            listener.onError(errorType);
        }
    }
}
