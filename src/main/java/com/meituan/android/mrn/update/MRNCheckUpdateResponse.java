/*
 * Response of an update check: a status code, a message, and lists of bundles to install and to
 * delete.
 */
package com.meituan.android.mrn.update;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class MRNCheckUpdateResponse {

    public int code;
    public String message;
    public Body body;

    @Keep
    public static class Body{

        public List<Bundle> bundles;
        public List<BundleInfo> bundlesToDel;
    }

}
