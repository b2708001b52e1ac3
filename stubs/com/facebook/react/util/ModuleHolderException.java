// Stand-in for the React Native fork's ModuleHolderException: an unchecked failure that native-module calls rethrow.
package com.facebook.react.util;

public class ModuleHolderException extends RuntimeException {
    public ModuleHolderException(String message, Throwable cause) {
        super(message, cause);
    }
}
