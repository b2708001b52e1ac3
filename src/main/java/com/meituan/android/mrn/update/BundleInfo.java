/*
 * Identifies an installed bundle by id and version, together with its meta bundles, and computes
 * the zip0 MD5 once at construction.
 */
package com.meituan.android.mrn.update;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class BundleInfo {

    public final String id;
    public final String version;
    public final String zip0Md5;
    public final List<MetaBundleInfo> meta;

    public BundleInfo(String id, String version, List<MetaBundleInfo> metas) {
        this.id = id;
        this.version = version;
        this.meta = metas;
        String zip0Md5 = null;
        // Any Exception from hashing is caught and leaves zip0Md5 null, so construction still
        // succeeds.
        try {
            zip0Md5 = Zip0Hasher.INSTANCE.hash(id, version);
        } catch (Exception e) {
            com.facebook.react.util.b.a("mrn_bundle_getZip0Md5_report_error", e);
        }
        this.zip0Md5 = zip0Md5;
    }

}
