/*
 * Opens pages through the router. buildUri maps web links onto the in-app web container route and
 * fills in a blank scheme or host from the current environment's web URL. The open overloads
 * forward extras, a request code and a source flag. Helpers unwrap a Context or View to its
 * Activity and start intents, returning false instead of throwing.
 */
package com.meituan.retail.c.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.meituan.retail.client.android.AppDelegate;

public class Navigator {
    public static final String LAUNCH_PATH = AppDelegate.prependBaseUrl("barcodecashier/launch");

    private static Uri buildUri(String str) {
        //待跳转的url
        Uri nextPageUri = Uri.parse(str);

        // 生成WebView的Uri
        Uri baseWebUri = Uri.parse(AppDelegate.getEnvironment().getWebUrl());
        // buildUpon keeps the original path, query and fragment, so only the parts set below are
        // replaced.
        final Uri.Builder builder = nextPageUri.buildUpon();
        final String orgScheme = nextPageUri.getScheme();
        if (!TextUtils.isEmpty(orgScheme) && (TextUtils.equals(orgScheme.toLowerCase(), "http")
                || TextUtils.equals(orgScheme.toLowerCase(), "https"))) {
            builder.authority(baseWebUri.getAuthority());
            builder.scheme(baseWebUri.getScheme());
            builder.path("/web/internal/uri"); //路径带上特定的path
            builder.appendQueryParameter("web_internal_url", str);
        }
        // 正常的App URI: scheme://authority/path?query_string

        if (TextUtils.isEmpty(orgScheme)) {
            // 设置scheme
            builder.scheme(baseWebUri.getScheme());
        }
        if (TextUtils.isEmpty(nextPageUri.getHost())) {
            // 设置host
            builder.authority(baseWebUri.getAuthority());
        }

        //the final url
        return builder.build();
    }


    public static void open(final Context context, String url, final Bundle bundle, final int requestCode) {
        // 2 is the default flag handed to the router's from().
        open(context, url, bundle, requestCode, 2);
    }

    public static void open(final Context context, String url, final Bundle bundle, final int requestCode, final int flag) {
        new com.sankuai.waimai.router.common.DefaultUriRequest(context, buildUri(url))
                .activityRequestCode(Navigator.resolveRequestCode(requestCode,bundle))
                .from(flag)
                .putExtras(bundle)
                .start();
    }

    public static int getRequestCode(com.sankuai.waimai.router.core.UriRequest request){
        if(request==null){
            return 0;
        }
        return request.getIntField("com.sankuai.waimai.router.activity.request_code",0);
    }

    /**
     * An explicit non-zero code wins; otherwise the bundle's router request code is used,
     * defaulting to 0. Example: 0 with a bundle holding 5 yields 5.
     */
    private static int resolveRequestCode(int requestCode,Bundle bundle){
        if(requestCode !=0){
            return requestCode;
        }
        if(bundle==null){
            return requestCode;
        }
        return bundle.getInt("com.sankuai.waimai.router.activity.request_code");
    }

    public static void open(final Context context, String desUrl) {
        open(context, desUrl, null);
    }

    public static void open(final Context context, String desUrl, final Bundle bundle) {
        open(context, desUrl, bundle, 0, 2);
    }

    /**
     * Walks the ContextWrapper base chain; an application context ends at a non-wrapper base and
     * yields null.
     */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static Activity getActivity(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static boolean startActivity(final Context context, final Intent intent) {
        final Activity activity = Navigator.getActivity(context);
        if (activity != null) {
            // Request code -1 starts the activity without expecting a result.
            return Navigator.startActivityForResult(activity, intent, -1);
        }
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity; the flag is
        // added to the caller's own intent object.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try{
            context.startActivity(intent);
            return true;
        }catch(Exception e){
            return false;
        }
    }

    public static boolean startActivityForResult(final Activity activity, final Intent intent, final int requestCode) {
        try{
            activity.startActivityForResult(intent, requestCode);
            return true;
        }catch(Exception e){
            return false;
    }
    }
}
