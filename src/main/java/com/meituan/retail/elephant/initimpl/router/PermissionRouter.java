package com.meituan.retail.elephant.initimpl.router;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.retail.c.android.permissions.PermissionRequester;
import com.meituan.retail.android.router.OrderRouteInterceptor;
import com.sankuai.waimai.router.core.g;
import com.sankuai.waimai.router.core.j;

/**
 * 权限路由
 */
public class PermissionRouter extends OrderRouteInterceptor {

    @Override
    public void route(@NonNull j request, @NonNull g callback) {
        Uri uri = request.f();
        if (uri == null) {
            callback.a(200);
            return;
        }
        if (!uri.getQueryParameterNames().contains("permission")) {
            callback.a();
            return;
        }

        String permission = uri.getQueryParameter("permission");
        if (TextUtils.isEmpty(permission)) {
            callback.a();
            return;
        }

        Context context = request.e();
        if (!(context instanceof Activity)) {
            callback.a(200);
            return;
        }

        try {
            final Activity activity = (Activity) context;
            PermissionRequester permissionHelper = new PermissionRequester(activity);
            permissionHelper
                    .requestPermissions(new String[]{permission})
                    .doOnError(new rx.functions.Action1() {
                        @Override
                        public void call(Object o) {
                            onError((Throwable) o);
                        }

                        public void onError(Throwable throwable) {
                            callback.a(200);
                        }
                    })
                    .subscribe(PermissionCallback.create(callback));
        } catch (Exception e) {
            callback.a(200);
        }
    }
}
