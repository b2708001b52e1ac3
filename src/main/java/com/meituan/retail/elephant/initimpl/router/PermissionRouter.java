/*
 * Asks for one runtime permission, named by the URI's permission parameter, before a route may
 * continue. A request without that parameter, or with an empty value, passes through. Otherwise a
 * PermissionRequester is built on the request's Activity and subscribed, and PermissionCallback
 * turns the outcome into onNext or an end with code 200. Any error, whether it comes from the
 * stream or from setting the stream up, also ends the request with code 200.
 */
package com.meituan.retail.elephant.initimpl.router;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.retail.c.android.permissions.PermissionRequester;
import com.meituan.retail.android.router.OrderRouteInterceptor;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriRequest;

/**
 * 权限路由
 */
public class PermissionRouter extends OrderRouteInterceptor {

    @Override
    public void route(@NonNull UriRequest request, @NonNull UriCallback callback) {
        Uri uri = request.getUri();
        if (uri == null) {
            callback.onComplete(200);
            return;
        }
        if (!uri.getQueryParameterNames().contains("permission")) {
            callback.onNext();
            return;
        }

        String permission = uri.getQueryParameter("permission");
        if (TextUtils.isEmpty(permission)) {
            callback.onNext();
            return;
        }

        Context context = request.getContext();
        // PermissionRequester is built from an Activity, so any other context, such as an
        // Application, ends the request instead.
        if (!(context instanceof Activity)) {
            callback.onComplete(200);
            return;
        }

        try {
            final Activity activity = (Activity) context;
            PermissionRequester permissionHelper = new PermissionRequester(activity);
            // After doOnError has ended the request, resuming with never() keeps the error away
            // from the subscriber, which has no error handler. So the callback is reached only
            // once.
            permissionHelper
                    .requestPermissions(new String[]{permission})
                    .doOnError(new rx.functions.Action1() {
                        @Override
                        public void call(Object error) {
                            onError((Throwable) error);
                        }

                        public void onError(Throwable throwable) {
                            callback.onComplete(200);
                        }
                    })
                    .onErrorResumeNext((rx.Observable) rx.Observable.never())
                    .subscribe(PermissionCallback.create(callback));
        } catch (Exception e) {
            callback.onComplete(200);
        }
    }
}
