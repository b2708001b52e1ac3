// Stand-in for the React Native fork's NativeModuleException: wraps what a native module's method threw.
package com.facebook.react.util;

public class NativeModuleException extends RuntimeException {
    public NativeModuleException(Throwable cause) {
        super(cause);
    }
}
