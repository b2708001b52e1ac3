// Stand-in for the share SDK: whether the WeChat (a) and QQ (b) apps are installed.
package com.sankuai.android.share.util;

import android.content.Context;

public final class a {
    public static boolean a(Context context) {
        return installed(context, "com.tencent.mm");
    }

    public static boolean b(Context context) {
        return installed(context, "com.tencent.mobileqq");
    }

    static boolean installed(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
