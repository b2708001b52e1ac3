/*
 * Base class for route handlers that act on a URI and may also need the request's extras.
 * handleInternal calls openUri, then openUriWithBundle with the bundle from BundleUtils.getExtras,
 * and then ends the request with code 200. A subclass overrides either hook, and the one it leaves
 * alone stays a no-op.
 */
package com.meituan.retail.elephant.initimpl.router.action;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.meituan.retail.c.android.utils.BundleUtils;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriRequest;

/**
 * URI Action, 用于通过Router处理需要启动Activity的URI.
 */
public abstract class BaseUriAction extends UriHandler {

    @Override
    protected void handleInternal(@NonNull UriRequest request, @NonNull UriCallback callback) {
        Bundle bundle = BundleUtils.getExtras(request);
        Uri uri = request.getUri();
        openUri(request.getContext(), uri);
        openUriWithBundle(request.getContext(), uri, bundle);
        // The request completes with 200 even when neither hook did anything.
        callback.onComplete(200);
    }

    public void openUri(Context context, Uri uri) {
        // Do nothing
    }

    public void openUriWithBundle(Context context, Uri uri, Bundle bundle) {
        // Do nothing
    }

    /**
     * Returning true means every request that reaches one of these actions is handled, whatever
     * its URI.
     */
    @Override
    protected boolean shouldHandle(@NonNull UriRequest request) {
        return true;
    }
}
