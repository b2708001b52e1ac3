/*
 * Opens a developer panel screen, choosing the route by whether the app runs as the host app. The
 * host app views a fixed deep link inside its own package, and any other app fires an implicit
 * intent whose action is built from the environment's application id.
 */
package com.meituan.retail.c.android.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.meituan.retail.client.android.AppDelegate;

public class DevPanelLauncher {
    /**
     * Built once when the class loads, so the AppDelegate environment must be ready before this
     * class is first used; an application id x.y gives the action
     * x.y.intent.action.SWITCH_DEV_ENVIRONMENT.
     */
    private static final String devEnvironmentAction =  AppDelegate.getEnvironment().getApplicationId() + ".intent.action.SWITCH_DEV_ENVIRONMENT";

    public static void openDevPanel(Context context) {
        if (context == null) {
            return;
        }
        if (AppDelegate.isHostApp()) {
            Intent intentDevPanel = new Intent(Intent.ACTION_VIEW);
            intentDevPanel.setData(Uri.parse("appscheme://app.example/mrn?mrn_biz=group&mrn_entry=dev-panel&mrn_component=devPanel"));
            intentDevPanel.setPackage(context.getPackageName());
            // NEW_TASK lets a context that is not an Activity, such as the application, start the
            // screen.
            intentDevPanel.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intentDevPanel);
        } else {
            Intent intent = new Intent(devEnvironmentAction);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
