package com.meituan.mmp.lib.service;

import android.content.Context;
import android.webkit.ValueCallback;

/**
 * The JavaScript engine a mini-program's service (its logic, apart from the pages) runs in. The
 * host picks the class (MMPEnvHelper.setCustomServiceEngineClazz); it needs a public no-argument
 * constructor.
 */
public interface IServiceEngine {
    void launch(Context context);

    /**
     * Makes the object reachable from JS as a global of this name.
     */
    void addJavascriptInterface(Object object, String name);

    void evaluateJavascript(String script, ValueCallback<String> callback);

    void release();
}
