package com.meituan.android.yoda.config;

/**
 * The verify server's error codes.
 */
public final class ErrorCodeConfig {
    /** The server could not be reached or answered nonsense. */
    public static final int NET_ERROR = 1210000;
    /** The face or voice did not match; the user may try again. */
    public static final int NOT_MATCHED = 121000;
    /** The prompt to read out expired; fetch a new one. */
    public static final int PROMPT_EXPIRED = 121038;
    /** Too many failed tries: the verification ends. */
    public static final int TOO_MANY_TRIES = 121020;
    /** The verification request is unknown or expired: it ends. */
    public static final int REQUEST_EXPIRED = 121046;

    private ErrorCodeConfig() {
    }

    /** True when the verification has ended with this error. */
    public static boolean isTerminalCode(int code) {
        return code == TOO_MANY_TRIES || code == REQUEST_EXPIRED;
    }
}
