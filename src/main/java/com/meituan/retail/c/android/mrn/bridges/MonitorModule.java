/*
 * Lets React Native send an event name with content through CatAppender under the default code-log
 * tag, and flush Logger2 on demand. Both methods are fire-and-forget and return nothing to
 * JavaScript.
 */
package com.meituan.retail.c.android.mrn.bridges;

import com.dianping.codelog.Appender.CatAppender;
import com.dianping.codelog.Utils.CodeLogUtils;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.meituan.retail.android.common.log.Logger2;

public class MonitorModule extends ReactContextBaseJavaModule {

    public MonitorModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "Monitor";
    }

    @ReactMethod
    public void uploadCat(String event, String content) {
        CatAppender.getInstance().upload(CodeLogUtils.getDefaultTag(), event, content);
    }

    @ReactMethod
    public void uploadLogan() {
        // Only flushes what Logger2 has buffered; nothing from JavaScript is written.
        Logger2.flush();
    }
}
