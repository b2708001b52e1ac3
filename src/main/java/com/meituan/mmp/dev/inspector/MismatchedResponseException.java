package com.meituan.mmp.dev.inspector;

/**
 * A response to a request this side never sent.
 */
public class MismatchedResponseException extends MessageHandlingException {
    public MismatchedResponseException(long requestId) {
        super("no pending request " + requestId);
    }
}
