/*
 * Failure result carrying a code, an error with a message and an optional cause, built either by
 * copying an existing failure or from a code and message.
 */
package com.meituan.retail.c.android.poi.base;

import com.meituan.retail.c.android.model.base.BaseError;
import com.meituan.retail.core.android.network.FailResult;

public class PoiResponse extends FailResult<BaseError> {

    public PoiResponse(FailResult<BaseError> that) {
        // A null source leaves every inherited field at its default.
        if (that == null) return;
        error = that.error;
        code = that.code;
        throwable = that.throwable;
    }

    public PoiResponse(int code, String msg) {
        this.code = code;
        error = new BaseError();
        error.msg = msg;
    }
}
