// Stand-in for React Native's NativeModuleCallExceptionHandler: decides what an exception thrown by a native module does.
package com.facebook.react.bridge;

public interface NativeModuleCallExceptionHandler {
    void handleException(Exception e);
}
