package com.sankuai.meituan.android.knb.impl;

import android.support.annotation.NonNull;

import com.sankuai.meituan.android.knb.KNBDebugSettings;

import java.util.HashSet;
import java.util.Set;

/**
 * The container's own defaults: no white host, and the schemes of phone, SMS, mail and maps. Each call
 * returns a new set, so callers may add to it.
 */
public class DefaultWhiteListConfig implements KNBDebugSettings.WhiteListConfig {
    @NonNull
    @Override
    public Set<String> getWhiteHosts() {
        return new HashSet<>();
    }

    @NonNull
    @Override
    public Set<String> getSchemes() {
        Set<String> schemes = new HashSet<>();
        schemes.add("tel");
        schemes.add("sms");
        schemes.add("mailto");
        schemes.add("geo");
        return schemes;
    }
}
