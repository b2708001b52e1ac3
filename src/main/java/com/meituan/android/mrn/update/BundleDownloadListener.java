package com.meituan.android.mrn.update;

import java.io.File;

/**
 * Told how each bundle download and unzip goes. bundleDir is the directory the bundle is unzipped into (its
 * files then stand in bundleDir/name_version).
 */
public interface BundleDownloadListener {
    void onDownloadStart(String bundleName, String bundleVersion, String url);

    void onDownloadSuccess(String bundleName, String bundleVersion, File bundleDir, String url, MRNUrlModel response);

    void onDownloadFailed(String bundleName, String bundleVersion, String errorMsg, MRNUrlModel response);

    void onUnzipSuccess(String bundleName, String bundleVersion, File bundleDir);

    void onUnzipFailed(String errorMsg, String bundleName, String bundleVersion);
}
