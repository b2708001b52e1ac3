package com.meituan.met.mercury.load.utils;

/**
 * A log line: the message, then key=value pairs, and the exception that goes with it.
 */
public class LogMessage {
    private final StringBuilder text;
    private Exception exception;

    public LogMessage(String message) {
        text = new StringBuilder(message);
    }

    public LogMessage put(String key, Object value) {
        text.append(' ').append(key).append('=').append(value);
        return this;
    }

    public LogMessage setException(Exception exception) {
        this.exception = exception;
        return this;
    }

    Exception getException() {
        return exception;
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
