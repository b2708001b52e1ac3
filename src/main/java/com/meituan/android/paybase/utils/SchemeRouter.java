package com.meituan.android.paybase.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.meituan.android.paybase.common.analyse.AnalyseUtils;

/**
 * Opens an app scheme (not http) in this app. With isLogin the target is asked to make sure the
 * user is signed in (the router's need_login gate).
 */
public final class SchemeRouter {

    private SchemeRouter() {
    }

    public static void open(Context context, String url, boolean isLogin) {
        Uri uri = Uri.parse(url);
        if (isLogin && uri.getQueryParameter("need_login") == null) {
            uri = uri.buildUpon().appendQueryParameter("need_login", "1").build();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AnalyseUtils.logTechEvent("b_an74lgy8", new AnalyseUtils.MapBuilder()
                    .add("scene", "SchemeRouter_open").add("message", e.getMessage()).build());
        }
    }
}
