/*
 * Turns a permission result into a routing decision. A granted result continues the chain with
 * onNext, and any other result ends the request with code 200. Instances are made only through
 * create, which wraps the given UriCallback.
 */
package com.meituan.retail.elephant.initimpl.router;

import com.meituan.retail.c.android.permissions.PermissionResult;
import com.sankuai.waimai.router.core.UriCallback;

final class PermissionCallback implements rx.functions.Action1 {

    private final UriCallback callback;

    private PermissionCallback(UriCallback callback) {
        this.callback = callback;
    }

    public static rx.functions.Action1 create(UriCallback callback) {
        return new PermissionCallback(callback);
    }

    @Override
    public void call(Object result) {
        // The raw Action1 passes an Object, so the result must be a PermissionResult or the cast
        // throws.
        PermissionResult permissionResult = (PermissionResult) result;
        if (permissionResult.granted) {
            callback.onNext();
        } else {
            callback.onComplete(200);
        }
    }
}
