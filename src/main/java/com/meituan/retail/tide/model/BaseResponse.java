/*
 * Generic serializable envelope holding a numeric code, a message and a typed data payload.
 */
package com.meituan.retail.tide.model;

import java.io.Serializable;

public class BaseResponse<T> implements Serializable {
    public int code;
    public String msg;
    public T data;
}
