/*
 * Base class for handlers that need only the context and URI. handleInternal calls the abstract
 * openUri and then ends the request with code 200, whatever openUri did. shouldHandle returns
 * true, so every request that reaches a subclass is handled.
 */
package com.meituan.retail.elephant.initimpl.router.action;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriRequest;

public abstract class UriAction extends UriHandler {
    @Override
    protected void handleInternal(@NonNull UriRequest request, @NonNull UriCallback callback) {
        Uri uri = request.getUri();
        openUri(request.getContext(), uri);
        callback.onComplete(200);
    }

    public abstract void openUri(Context context, Uri uri);

    @Override
    protected boolean shouldHandle(@NonNull UriRequest request) {
        return true;
    }
}
