/*
 * Process-wide singleton that fronts two pluggable providers: web container config comes from the
 * primary provider and deep-link handling from the extra provider. Each method forwards to its
 * provider when one is set. Otherwise it returns an empty set, an empty string or null, or does
 * nothing, so early callers get neutral values instead of failures. Providers need to be set
 * before the init modules read hosts and schemes.
 */
package com.meituan.retail.elephant.web;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.retail.elephant.init.DeepLinkHandler;
import com.meituan.retail.elephant.init.KnbConfig;
import com.meituan.retail.elephant.init.WebViewCallback;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WebConfigManager implements KnbConfig, DeepLinkHandler {

    /**
     * Supplies white hosts, schemes, app name, bridge version and the two hosts; stays null until
     * setPrimaryProvider is called.
     */
    private KnbConfig primaryProvider;
    /**
     * Supplies init, the white list, URI params and the callback; stays null until
     * setExtraProvider is called.
     */
    private DeepLinkHandler extraProvider;

    public static WebConfigManager getInstance() {
        return WebConfigManager.InstanceHolder.INSTANCE;
    }

    private WebConfigManager() {}

    public void setPrimaryProvider(KnbConfig provider) {
        this.primaryProvider = provider;
    }

    public void setExtraProvider(DeepLinkHandler provider) {
        this.extraProvider = provider;
    }

    public boolean hasPrimaryProvider() {
        return primaryProvider != null;
    }

    @Override
    public void init() {
        if (extraProvider != null) {
            extraProvider.init();
        }
    }

    @Override
    @NonNull
    public Set<String> getExtraWhiteHosts() {
        if (primaryProvider != null) {
            return primaryProvider.getExtraWhiteHosts();
        }
        // A new mutable set is made on each call, so a caller that adds to it does not affect
        // later calls.
        return new HashSet<>(1);
    }

    @Override
    @NonNull
    public Set<String> getExtraSchemes() {
        if (primaryProvider != null) {
            return primaryProvider.getExtraSchemes();
        }
        return new HashSet<>(1);
    }

    @Override
    @Nullable
    public List<String> getWhiteList() {
        if (extraProvider != null) {
            return extraProvider.getWhiteList();
        }
        // Returns null here, unlike the set getters, so callers must check for it.
        return null;
    }

    @Override
    public void appendUriParams(@NonNull Uri.Builder targetUri, @NonNull Uri fromUri) {
        if (extraProvider != null) {
            extraProvider.appendUriParams(targetUri, fromUri);
        }
    }

    @Override
    @Nullable
    public WebViewCallback getCallback() {
        if (extraProvider != null) {
            return extraProvider.getCallback();
        }
        return null;
    }

    @Override
    @NonNull
    public String getAppName() {
        return primaryProvider != null ? primaryProvider.getAppName() : "";
    }

    @Override
    @NonNull
    public String getBridgeVersion() {
        return primaryProvider != null ? primaryProvider.getBridgeVersion() : "";
    }

    @Override
    @NonNull
    public String getOnlineHost() {
        if (primaryProvider != null) {
            return primaryProvider.getOnlineHost();
        }
        return "";
    }

    @Override
    @NonNull
    public String getOfflineHost() {
        if (primaryProvider != null) {
            return primaryProvider.getOfflineHost();
        }
        return "";
    }

    /**
     * The holder class delays creating the instance until getInstance first runs, and class
     * initialization makes this thread-safe without locking.
     */
    private static class InstanceHolder {
       private static final WebConfigManager INSTANCE = new WebConfigManager();
    }
}
