package com.meituan.retail.elephant.initimpl.router;

import com.meituan.retail.c.android.permissions.PermissionResult;
import com.sankuai.waimai.router.core.g;

final class PermissionCallback implements rx.functions.Action1 {

    private final g callback;

    private PermissionCallback(g callback) {
        this.callback = callback;
    }

    public static rx.functions.Action1 create(g callback) {
        return new PermissionCallback(callback);
    }

    @Override
    public void call(Object o) {
        PermissionResult permissionResult = (PermissionResult) o;
        if (permissionResult.granted) {
            callback.a();
        } else {
            callback.a(200);
        }
    }
}
