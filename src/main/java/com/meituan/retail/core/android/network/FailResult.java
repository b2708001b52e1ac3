/*
 * Holds why a request failed, either as a server error object with a code or as a thrown
 * exception, and turns it into a user-facing message. Codes -2 and -3 mean the network was lost.
 * Otherwise the message is the server's showMsg, then its msg, then the caller's default.
 */
package com.meituan.retail.core.android.network;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.c.android.base.R;
import com.meituan.retail.c.android.model.base.BaseError;

public class FailResult<E extends BaseError> {

    public E error;  // 服务器返回的错误对象, 如果有的话.
    /**
     * Defaults to -2, so a result built from a Throwable or by the no-arg constructor resolves to
     * the network-disconnected message.
     */
    public int code = -2;  // 网络层错误码
    public Throwable throwable;

    public FailResult() {
    }

    public FailResult(E e, int code) {
        this.error = e;
        this.code = code;
    }

    public FailResult(Throwable t) {
        this.throwable = t;
    }

    public String getDefaultMessage() {
        return resolveMessage(AppDelegate.getAppContext()
                .getString(R.string.maicai_base_net_request_error_service));
    }

    public String resolveMessage(@NonNull String defaultMessage) {
        if (code == -3 || code == -2) {
            return AppDelegate.getAppContext()
                    .getString(R.string.maicai_base_net_request_network_disconnected);
        }

        if (error == null) {
            return defaultMessage;
        }
        // 尝试使用error自身的showMsg
        String message;
        if (!TextUtils.isEmpty(message = error.showMsg)) {
            return message;
        }
        if (!TextUtils.isEmpty(message = error.msg)) {
            return message;
        }
        return defaultMessage;
    }

    /**
     * Code -1 is not a network-loss code and error is null, so resolveMessage returns the caller's
     * default message.
     */
    public static FailResult<BaseError> unknown() {
        return new FailResult<>(null, -1);
    }
}
