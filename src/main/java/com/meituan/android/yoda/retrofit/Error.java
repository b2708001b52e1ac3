package com.meituan.android.yoda.retrofit;

/**
 * A verification error of the verify server: its code, category and message, and the request code
 * of the verification to go on with, when there is one.
 */
public class Error {
    public int code;
    public String category;
    public String message;
    public String requestCode;

    public Error(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "Error{code=" + code + ", category=" + category + ", message=" + message + ", requestCode=" + requestCode + "}";
    }
}
