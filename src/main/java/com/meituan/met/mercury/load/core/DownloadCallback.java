package com.meituan.met.mercury.load.core;

import java.util.List;

/**
 * What a repository's loader hears: every bundle ready with its local file, or why one could not be had.
 */
public interface DownloadCallback {
    void onSuccess(List<DDResource> resources);

    void onFailure(Exception e);
}
