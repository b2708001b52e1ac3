/*
 * Rx filter predicate for the image-share chain. It casts each emitted item to PermissionResult
 * and shows a denial message naming the app when granted is false. It then returns that granted
 * flag, so only granted results reach the base64-saving step.
 */
package com.meituan.retail.elephant.web;

import android.app.Activity;

import com.meituan.retail.c.android.permissions.PermissionResult;
import com.meituan.retail.c.android.utils.MessageUtils;
import com.meituan.retail.elephant.R;
import com.meituan.retail.elephant.initimpl.app.AppConfig2;

final class PermissionResultMapper implements rx.functions.Func1 {
    private final Activity activity;
    private PermissionResultMapper(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Object call(Object permissionResult) {
        final PermissionResult result = (PermissionResult) permissionResult;
        if (!result.granted) {
            MessageUtils.showMessage(activity, activity.getString(R.string.maicai_platform_write_permission_denied_msg, AppConfig2.getInstance().getAppName()));
        }
        return result.granted;
    }

    public static rx.functions.Func1 create(Activity activity) {
        return new PermissionResultMapper(activity);
    }
}
