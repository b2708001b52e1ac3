package com.meituan.retail.tide.init.env;

import android.support.annotation.NonNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The web container's settings for the app: the name and bridge version pages see, the hosts and
 * schemes it trusts besides its own, and where the app's web pages are served from.
 */
public class KeyConfig implements com.meituan.retail.elephant.init.KnbConfig {

    @NonNull
    @Override
    public String getAppName() {
        return "tide";
    }

    @NonNull
    @Override
    public String getBridgeVersion() {
        return "1.0.0";
    }

    @NonNull
    @Override
    public Set<String> getExtraWhiteHosts() {
        return new HashSet<>(Arrays.asList("mall.example", "api.shop.example"));
    }

    @NonNull
    @Override
    public Set<String> getExtraSchemes() {
        return new HashSet<>(Collections.singletonList("grocerytide"));
    }

    @NonNull
    @Override
    public String getOnlineHost() {
        return "https://mall.example/";
    }

    @NonNull
    @Override
    public String getOfflineHost() {
        return "http://mall.staging.example/";
    }
}
