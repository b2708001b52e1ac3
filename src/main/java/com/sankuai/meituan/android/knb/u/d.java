package com.sankuai.meituan.android.knb.u;

import android.support.annotation.NonNull;

import java.util.Set;

/**
 * The app's web config as the container reads it: the hosts and schemes it adds to the container's own,
 * and the web host online and in the offline (test) environment.
 */
public interface d {
    @NonNull
    Set<String> getExtraWhiteHosts();

    @NonNull
    Set<String> getExtraSchemes();

    @NonNull
    String getOnlineHost();

    @NonNull
    String getOfflineHost();
}
