/*
 * Process-wide, synchronized list of extra React packages, created lazily by the holder class on
 * the first getInstance call. addPackages appends, ignores a null list and keeps duplicates;
 * getPackages returns a copy that callers cannot use to change the registry.
 */
package com.meituan.retail.maicai.android.mrn.initialize;

import com.facebook.react.ReactPackage;

import java.util.ArrayList;
import java.util.List;

public class MrnPackageRegistry {

    public static MrnPackageRegistry getInstance() {
        return Holder.INSTANCE;
    }

    private MrnPackageRegistry() {}

    private static class Holder {
        private static MrnPackageRegistry INSTANCE = new MrnPackageRegistry();
    }

    private List<ReactPackage> packages = new ArrayList<>(1);

    public synchronized List<ReactPackage> getPackages() {
        return new ArrayList<>(packages);
    }

    public synchronized void addPackages(List<ReactPackage> packages) {
        if (packages != null) {
            this.packages.addAll(packages);
        }
    }
}
