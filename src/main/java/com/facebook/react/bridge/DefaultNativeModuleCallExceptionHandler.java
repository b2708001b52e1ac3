/*
 * Decides, for each exception raised by a native module call, whether the app crashes or the
 * exception is reported and the app keeps running. Every exception is first printed.
 * ModuleHolderException and UIViewOperationQueueException are rethrown unchanged. A
 * NativeModuleException whose cause is JS-caused, a wrong native type or a bad cast is reported
 * and swallowed, while any other cause is rethrown. Exceptions without a cause, and all other
 * kinds, go to dealException, which tags each report with the bundle name set through
 * setBundleName.
 */
package com.facebook.react.bridge;

import android.text.TextUtils;

import com.facebook.react.util.ModuleHolderException;
import com.facebook.react.util.NativeModuleException;
import com.facebook.react.util.UIViewOperationQueueException;
import com.facebook.react.util.b;
import com.facebook.react.util.c;

import java.util.HashMap;

public class DefaultNativeModuleCallExceptionHandler implements NativeModuleCallExceptionHandler {
    private String bundleName;

    @Override
    public void handleException(Exception exc) {
        exc.printStackTrace();
        if (exc instanceof ModuleHolderException) {
            throw ((ModuleHolderException) exc);
        } else if (exc instanceof UIViewOperationQueueException) {
            throw ((UIViewOperationQueueException) exc);
        } else if (exc instanceof NativeModuleException) {
            if (exc.getCause() != null) {
                Throwable cause = exc.getCause();
                // These three cause types are reported and then the method returns, so the failing
                // call does not bring down the app.
                if ((cause instanceof JSApplicationCausedNativeException) || (cause instanceof UnexpectedNativeTypeException) || (cause instanceof ClassCastException)) {
                    dealException("NativeModuleCallExceptionNew", exc);
                    c.a(this.bundleName, cause);
                    return;
                } else if (cause instanceof RuntimeException) {
                    throw ((RuntimeException) cause);
                } else {
                    // A checked cause is wrapped, because handleException declares no checked
                    // exceptions.
                    throw new RuntimeException(cause);
                }
            } else {
                dealException("NativeModuleCallExceptionOther1", exc);
            }
        } else {
            dealException("NativeModuleCallExceptionOther2", exc);
            c.a(this.bundleName, exc);
        }
    }

    private void dealException(String str, Exception exc) {
        HashMap hashMap = new HashMap();
        // A null or empty bundle name is reported as "mrn".
        hashMap.put("bundleName", !TextUtils.isEmpty(this.bundleName) ? this.bundleName : "mrn");
        b.b(str, hashMap, exc);
    }

    public void setBundleName(String str) {
        this.bundleName = str;
    }
}
