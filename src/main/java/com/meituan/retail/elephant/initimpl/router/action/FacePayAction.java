/*
 * Copies the route's query string onto a fixed target URI and starts that URI as an ACTION_VIEW
 * intent inside this app's package.
 */
package com.meituan.retail.elephant.initimpl.router.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.meituan.retail.c.android.utils.UriUtils;

/**
 * 刷脸付
 */
public class FacePayAction extends BaseUriAction {
    @Override
    public void openUri(Context context, Uri uri) {
        Uri facePayUri = UriUtils.parseUri("examplepayment://facepay.example/openfacepay?" + UriUtils.buildQueryString(uri));
        Intent intent = new Intent(Intent.ACTION_VIEW, facePayUri);
        // CLEAR_TOP with SINGLE_TOP reuses a target activity already in the task and delivers the
        // intent to it instead of stacking a new copy. setPackage keeps other apps from resolving
        // the intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }
}
