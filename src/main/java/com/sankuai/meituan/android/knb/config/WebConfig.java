package com.sankuai.meituan.android.knb.config;

import android.support.annotation.NonNull;

import java.util.Set;

/**
 * The app's web config as the container reads it: the hosts and schemes it adds to the container's own,
 * and the web host online and in the offline (test) environment.
 */
public interface WebConfig {
    @NonNull
    Set<String> getExtraWhiteHosts();

    @NonNull
    Set<String> getExtraSchemes();

    @NonNull
    String getOnlineHost();

    @NonNull
    String getOfflineHost();
}
