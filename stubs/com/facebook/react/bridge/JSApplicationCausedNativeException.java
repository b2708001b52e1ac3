// Stand-in for React Native's JSApplicationCausedNativeException: a native failure caused by what JS passed.
package com.facebook.react.bridge;

public class JSApplicationCausedNativeException extends RuntimeException {
    public JSApplicationCausedNativeException(String message) {
        super(message);
    }
}
