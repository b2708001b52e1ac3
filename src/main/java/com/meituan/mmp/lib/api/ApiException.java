package com.meituan.mmp.lib.api;

/**
 * An API call that can't be carried out; the message says why.
 */
public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
