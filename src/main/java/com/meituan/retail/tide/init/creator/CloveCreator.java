/*
 * Early startup step that routes LogUtils2 output to the AppDelegate logger and registers
 * ActivityRecorder with the application, which TideApplication.getCurrentActivity later reads
 * from.
 */
package com.meituan.retail.tide.init.creator;

import android.support.annotation.NonNull;

import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.c.android.pandora.AbsCreator;
import com.meituan.retail.c.android.pandora.PandoraApplication;
import com.meituan.retail.c.android.utils.LogUtils2;
import com.meituan.retail.tide.utils.ActivityRecorder;

public class CloveCreator extends AbsCreator {
    @Override
    public void init(@NonNull PandoraApplication application) {
        LogUtils2.setLogger(AppDelegate.getLogger());
        ActivityRecorder.getInstance().register(application);
    }

    @Override
    protected String getName() {
        return "CloveCreator";
    }
}
