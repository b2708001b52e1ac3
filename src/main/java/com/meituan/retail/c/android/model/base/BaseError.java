/*
 * Carries two error strings, msg and showMsg, used as the error type of BaseResponse2.
 */
package com.meituan.retail.c.android.model.base;

/**
 *网络响应错误
 */
public class BaseError {
    public String msg;

    public String showMsg;
}
