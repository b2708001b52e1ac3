/*
 * Application subclass that keeps a static handle to itself for code without a Context, hands
 * TideInitializer to the Pandora base, and exposes the top activity tracked by ActivityRecorder.
 */
package com.meituan.retail.tide;

import android.app.Activity;
import android.app.Application;

import com.meituan.retail.c.android.pandora.PandoraApplication;
import com.meituan.retail.c.android.pandora.PandoraInitializer;
import com.meituan.retail.tide.init.TideInitializer;
import com.meituan.retail.tide.utils.ActivityRecorder;

public class TideApplication extends PandoraApplication {

    private static Application currentApplication;

    @Override
    public void onCreate() {
        // Assigned before super.onCreate, so code run during base-class startup can already reach
        // getApplication.
        currentApplication = this;
        super.onCreate();
    }

    @Override
    protected PandoraInitializer createInitializer() {
        return new TideInitializer(this);
    }

    public static Application getApplication() {
        return currentApplication;
    }

    public static Activity getCurrentActivity() {
        return ActivityRecorder.getInstance().getTopActivity();
    }
}
