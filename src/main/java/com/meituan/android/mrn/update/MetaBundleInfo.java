/*
 * Names one meta bundle by name and version and computes its zip0 MD5 once at construction.
 * bundleVersion and version both hold the same argument.
 */
package com.meituan.android.mrn.update;

import android.support.annotation.Keep;

@Keep
public class MetaBundleInfo {

    public final String bundleName;
    public final String bundleVersion;
    public final String version;
    public final String zip0Md5;

    public MetaBundleInfo(String bundleName, String version) {
        this.bundleName = bundleName;
        this.bundleVersion = version;
        this.version = version;
        String zip0Md5 = null;
        // A hashing Exception is caught and leaves zip0Md5 null, so construction still succeeds.
        try {
            zip0Md5 = Zip0Hasher.INSTANCE.hash(bundleName, version);
        } catch (Exception e) {
            com.facebook.react.util.b.a("mrn_bundle_getZip0Md5_report_error", e);
        }
        this.zip0Md5 = zip0Md5;
    }

}
