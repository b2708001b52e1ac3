/*
 * Callback that receives a script's string result through onReceiveValue, or its failure through
 * onError.
 */
package com.meituan.mmp.lib.engine;

import android.webkit.ValueCallback;

public interface ScriptResultCallback extends ValueCallback<String> {
    void onError(Exception ex);
}
