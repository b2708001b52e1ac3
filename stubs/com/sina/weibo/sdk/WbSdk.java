// Stand-in for the Weibo SDK: whether the Weibo app is installed.
package com.sina.weibo.sdk;

import android.content.Context;

public final class WbSdk {
    public static boolean isWbInstall(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
