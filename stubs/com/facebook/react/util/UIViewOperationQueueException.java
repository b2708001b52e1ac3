// Stand-in for the React Native fork's UIViewOperationQueueException: an unchecked failure that native-module calls rethrow.
package com.facebook.react.util;

public class UIViewOperationQueueException extends RuntimeException {
    public UIViewOperationQueueException(String message, Throwable cause) {
        super(message, cause);
    }
}
