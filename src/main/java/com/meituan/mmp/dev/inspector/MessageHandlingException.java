package com.meituan.mmp.dev.inspector;

public class MessageHandlingException extends Exception {
    public MessageHandlingException(String message) {
        super(message);
    }
}
