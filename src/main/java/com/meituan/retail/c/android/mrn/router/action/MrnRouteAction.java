/*
 * Router handler that accepts every request and takes the "url" extra from the request bundle. It
 * builds an intent for that url through MrnDispatcher.createIntent and starts it for a result from
 * the request's "fragment" field.
 */
package com.meituan.retail.c.android.mrn.router.action;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.meituan.retail.c.android.mrn.router.MrnDispatcher;
import com.meituan.retail.c.android.utils.BundleUtils;
import com.meituan.retail.c.android.utils.Navigator;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriRequest;

public class MrnRouteAction extends UriHandler {

    @Override
    protected boolean shouldHandle(@NonNull UriRequest request) {
        return true;
    }

    @Override
    protected void handleInternal(@NonNull UriRequest request, @NonNull UriCallback callback) {
        Bundle bundle = BundleUtils.getExtras(request);
        // A request with no bundle or no url still completes with 200 and opens nothing.
        if (bundle == null) {
            callback.onComplete(200);
            return;
        }

        String url = bundle.getString("url");
        if (TextUtils.isEmpty(url)) {
            callback.onComplete(200);
            return;
        }

        // Removed before the intent is built so the url is not copied into its extras or its URI
        // query.
        bundle.remove("url");

        // An exception thrown while creating or starting the intent ends the request with 500.
        try {
            int requestCode = Navigator.getRequestCode(request);
            // The request code from Navigator is passed on so the fragment receives the page's
            // result.
            request.getField(Fragment.class, "fragment").startActivityForResult(MrnDispatcher.createIntent(request.getContext(), url, bundle), requestCode);
            callback.onComplete(200);
        } catch (Exception e) {
            callback.onComplete(500);
        }
    }
}
