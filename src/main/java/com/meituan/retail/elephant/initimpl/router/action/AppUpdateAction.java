/*
 * Handles its route by building an UpdateChecker on the request's context, cast to Activity with
 * the flag true, and calling showUpdateDialog with no AppUpdate object.
 */
package com.meituan.retail.elephant.initimpl.router.action;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.meituan.retail.c.android.model.update.AppUpdate;
import com.meituan.retail.c.android.update.UpdateChecker;

/**
 * APP版本升级
 */
public class AppUpdateAction extends BaseUriAction {

    @Override
    public void openUri(Context context, Uri uri) {
        UpdateChecker updateChecker = new UpdateChecker((Activity) context, true);
        updateChecker.showUpdateDialog((AppUpdate) null);

    }
}
