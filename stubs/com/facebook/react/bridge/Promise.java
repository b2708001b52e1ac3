// Stand-in for React Native's Promise: the answer of an asynchronous module method. It settles once (later calls are
// ignored) and keeps what it got, so the host (or a test) can read or wait for the answer JS would receive.
package com.facebook.react.bridge;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class Promise {
    private final CountDownLatch settled = new CountDownLatch(1);
    private Object value;
    private String code;
    private String message;
    private Throwable error;

    private synchronized boolean settle() {
        if (settled.getCount() == 0) {
            return false;
        }
        settled.countDown();
        return true;
    }

    public void resolve(Object value) {
        synchronized (this) {
            if (settled.getCount() == 0) {
                return;
            }
            this.value = value;
            settle();
        }
    }

    public void reject(String code, String message) {
        reject(code, message, null);
    }

    public void reject(Throwable error) {
        reject("EUNSPECIFIED", error.getMessage(), error);
    }

    private synchronized void reject(String code, String message, Throwable error) {
        if (settled.getCount() == 0) {
            return;
        }
        this.code = code;
        this.message = message;
        this.error = error;
        settle();
    }

    /** Waits up to the given time for the promise to settle; true if it has. */
    public boolean await(long millis) throws InterruptedException {
        return settled.await(millis, TimeUnit.MILLISECONDS);
    }

    public boolean isSettled() {
        return settled.getCount() == 0;
    }

    public synchronized boolean isRejected() {
        return isSettled() && code != null;
    }

    public synchronized Object getValue() {
        return value;
    }

    public synchronized String getCode() {
        return code;
    }

    public synchronized String getMessage() {
        return message;
    }

    public synchronized Throwable getError() {
        return error;
    }

    @Override
    public synchronized String toString() {
        if (!isSettled()) {
            return "pending";
        }
        return isRejected() ? "rejected " + code + ": " + message : "resolved " + value;
    }
}
