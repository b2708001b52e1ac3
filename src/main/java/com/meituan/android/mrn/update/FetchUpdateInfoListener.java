package com.meituan.android.mrn.update;

import java.util.List;

/**
 * Told the answer of each check for bundle updates.
 */
public interface FetchUpdateInfoListener {
    /**
     * @param force   whether the check was forced (not on the periodic schedule)
     * @param servers the newest bundles the server offers
     * @param changes installed bundles the server withdrew
     */
    void onFetchUpdateInfoSuccess(boolean force, List<Bundle> servers, List<BundleInfo> changes);

    void onFetchUpdateInfoFailed(Throwable e);
}
