package com.meituan.passport.converter;

import com.meituan.passport.exception.ApiException;

/**
 * Sees a failed request before passport's own error display; returning true means it was handled.
 *
 * @param fromServer true when the server answered with an error, false for a network failure
 */
public interface ErrorCallback {
    boolean onError(ApiException exception, boolean fromServer);
}
