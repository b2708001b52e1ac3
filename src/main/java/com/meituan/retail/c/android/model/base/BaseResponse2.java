/*
 * Wraps a response code, payload and error; only code and data have getters.
 */
package com.meituan.retail.c.android.model.base;

public class BaseResponse2<T, E extends BaseError> {
    public int code;
    public T data;
    public E error;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
