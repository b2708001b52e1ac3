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
     * c() and d() each return a new empty mutable set, so callers never share state through it.
     */
    @NonNull
    @Override
    public Set<String> c() {
        return new HashSet<>(1);
    }

    @NonNull
    @Override
    public Set<String> d() {
        return new HashSet<>(1);
    }
}
