/*
 * Rx subscriber that turns a BaseResponse2 stream into two main-thread callbacks. onResponse gets
 * the data when the code is 0, and onFailed gets a FailResult otherwise. onNext and onError post
 * to the main looper through MainHandlerHolder when called on another thread. Anything thrown
 * while handling a response becomes a failure and is reported to Monitor with both the thrower's
 * stack and the current stack.
 */
package com.meituan.retail.core.android.network;

import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.retail.android.monitor.Monitor;
import com.meituan.retail.android.monitor.beans.LogGroup;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.model.base.BaseError;
import com.meituan.retail.c.android.model.base.BaseResponse2;
import com.meituan.retail.c.android.network.networks.MainHandlerHolder;

import rx.Subscriber;

public abstract class ResponseSubscriber<T, E extends BaseError> extends Subscriber<BaseResponse2<T, E>> {

    private static final String LOG_BUSINESS_NAME = "network";
    private static final String LOG_MODULE_NAME = "handleError";

    /**
     * 内部处理逻辑会切到主线程
     */
    @Override
    public void onNext(final BaseResponse2<T, E> response) {
        // On the main thread the response is handled inline; from any other thread it is posted,
        // so onResponse and onFailed run on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            doResponse(response);
        } else {
            MainHandlerHolder.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    doResponse(response);
                }
            });
        }
    }

    /**
     * 请求失败回调.
     */
    public void onFailed(@NonNull FailResult<E> failResult) {
    }

    @Override
    public void onCompleted() {
    }

    /**
     * 上报错误发生时的栈帧信息.
     */
    protected void reportError(Throwable t) {
        String errorThreadStackTrace = dumpStacktrace(t.getStackTrace());
        String currentThreadStackTrace = dumpStacktrace(Thread.currentThread().getStackTrace());

        Monitor.report(
                LogGroup.builder(LOG_BUSINESS_NAME, LOG_MODULE_NAME)
                        .addLog(errorThreadStackTrace)
                        .addLog(currentThreadStackTrace)
                        .build());
    }

    @Override
    public void onError(Throwable t) {
        doError(t);
    }

    public abstract void onResponse(@Nullable T response);

    private void doResponse(BaseResponse2<T, E> response) {
        try {
            // A null response fails with code -2, which FailResult resolves to the
            // network-disconnected message.
            if (response == null) { //空响应
                onFailed(new FailResult<E>(null, -2));
                return;
            }
            if (response.getCode() != 0) { //服务返回code错误
                // Code 5 means the login has expired: the user is marked invalid and sent to log
                // in, and onFailed still runs afterwards with code 5.
                if (response.getCode() == 5) {
                    //登陆信息过期
                    RetailAccountManager.getInstance().markUserInvalidAndLogin();
                }
                onFailed(new FailResult<>(response.error, response.getCode())); //这里FailResult的参数有可能为null, 应该有默认类型代替
                return;
            }
            onResponse(response.data);
        } catch (Throwable t) { // 回调中的异常转为失败并上报
            // Anything thrown above, including by onResponse or onFailed, becomes a Throwable
            // FailResult with the default code -2 and is then reported.
            onFailed(new FailResult<>(t));
            reportError(t);
        }
    }

    private void doError(final Throwable t) {
        try {
            // Same main-thread check as onNext. The catch covers only the post itself or an inline
            // onFailed, not a posted onFailed that throws later.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                onFailed(new FailResult(t));
            } else {
                MainHandlerHolder.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        onFailed(new FailResult(t));
                    }
                });
            }
        } catch (Throwable ex) {
            reportError(ex);
        }
    }

    private String dumpStacktrace(StackTraceElement[] stackTraceElements) {
        try {
            // Returns null for a missing or empty stack and an empty string if formatting throws.
            // Otherwise each frame goes on its own line.
            if (stackTraceElements == null || stackTraceElements.length == 0) {
                return null;
            }

            StringBuilder sb = new StringBuilder();
            for (StackTraceElement stackTraceElement : stackTraceElements) {
                sb.append(stackTraceElement);
                sb.append('\n');
            }
            return sb.toString();
        } catch (Throwable t) {
            return "";
        }
    }
}
