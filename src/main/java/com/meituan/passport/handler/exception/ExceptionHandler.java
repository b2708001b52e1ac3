package com.meituan.passport.handler.exception;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.meituan.passport.converter.ErrorCallback;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.handler.HandlerChain;

/**
 * Shows a failed request to the user. The caller's error callback sees the failure first and may
 * take it over.
 */
public abstract class ExceptionHandler extends HandlerChain {
    private final FragmentActivity activity;
    private final Fragment fragment;
    private final ErrorCallback callback;

    protected ExceptionHandler(FragmentActivity activity, Fragment fragment, ErrorCallback callback) {
        this.activity = activity;
        this.fragment = fragment;
        this.callback = callback;
    }

    /**
     * @return true when this handler dealt with the failure
     */
    protected abstract boolean handleException(ApiException e);

    public final boolean handle(ApiException e) {
        return handleException(e) || (next instanceof ExceptionHandler && ((ExceptionHandler) next).handle(e));
    }

    protected boolean notifyCallback(ApiException e) {
        return callback != null && callback.onError(e, !e.isNetworkError());
    }

    /**
     * Null once the page is gone.
     */
    protected FragmentActivity getActivity() {
        FragmentActivity page = fragment != null ? fragment.getActivity() : activity;
        return page == null || page.isFinishing() ? null : page;
    }
}
