package com.meituan.android.yoda.interfaces;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.meituan.android.yoda.retrofit.Error;

/**
 * The outcome of a verification request: passed (with the server's response code), cancelled by the
 * user, or failed. A verification may also hand over to a next one or fall back to another type;
 * callers that don't follow those leave them as they are.
 */
public interface YodaResponseListener {

    void onYodaResponse(String requestCode, String responseCode);

    void onCancel(String requestCode);

    void onError(String requestCode, Error error);

    default void onNext(String requestCode, int reason, @Nullable Bundle result) {
    }

    default void onFallback(String requestCode, int reason, @Nullable Bundle result) {
    }
}
