package com.meituan.retail.elephant.init;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

/**
 * Adds no URI parameters, has no whitelist and no web callback, and init does nothing.
 */
public class DefaultDeepLinkHandler implements DeepLinkHandler {
    @Override
    public void appendUriParams(Uri.Builder builder, @NonNull Uri uri) {

    }

    @Nullable
    @Override
    public List<String> getWhiteList() {
        return null;
    }

    @Nullable
    @Override
    public WebViewCallback getCallback() {
        return null;
    }

    @Override
    public void init() {

    }
}
