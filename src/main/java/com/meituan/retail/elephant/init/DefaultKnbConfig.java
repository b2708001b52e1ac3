package com.meituan.retail.elephant.init;

import android.support.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;

public class DefaultKnbConfig implements KnbConfig {
    @NonNull
    @Override
    public String getAppName() {
        return "";
    }

    @NonNull
    @Override
    public String getBridgeVersion() {
        return "";
    }

    /**
     * Each set getter returns a new empty mutable set, so callers never share state through it.
     */
    @NonNull
    @Override
    public Set<String> getExtraWhiteHosts() {
        return new HashSet<>(1);
    }

    @NonNull
    @Override
    public Set<String> getExtraSchemes() {
        return new HashSet<>(1);
    }

    @NonNull
    @Override
    public String getOnlineHost() {
        return "";
    }

    @NonNull
    @Override
    public String getOfflineHost() {
        return "";
    }
}
