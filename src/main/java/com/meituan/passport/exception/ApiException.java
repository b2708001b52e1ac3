package com.meituan.passport.exception;

/**
 * A sign-in request that failed: the server's error code, message and extra data (a token that lets
 * the request go on, for example), or a network failure (code -1).
 */
public class ApiException extends RuntimeException {
    public static final int NETWORK_ERROR = -1;

    public final int code;
    public final String data;

    public ApiException(int code) {
        this(code, null, null);
    }

    public ApiException(int code, String message, String data) {
        super(message);
        this.code = code;
        this.data = data;
    }

    public boolean isNetworkError() {
        return code == NETWORK_ERROR;
    }

    public static ApiException from(Throwable t) {
        return t instanceof ApiException ? (ApiException) t : new ApiException(NETWORK_ERROR, t.getMessage(), null);
    }
}
