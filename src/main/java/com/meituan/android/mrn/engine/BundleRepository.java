package com.meituan.android.mrn.engine;

import android.content.Context;

import com.meituan.android.mrn.common.AppContextHolder;
import com.meituan.android.mrn.utils.VersionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The installed bundles, by name and version. Each stands in its own directory under the bundle root
 * (files/mrn_bundles/name_version); the directories are read on first use (of each application).
 */
public class BundleRepository {
    private static final BundleRepository INSTANCE = new BundleRepository();
    private final Map<String, MRNBundle> bundles = new ConcurrentHashMap<>();
    private volatile File loadedRoot;

    public static BundleRepository getInstance() {
        return INSTANCE;
    }

    public static BundleRepository getInstance(Context context) {
        if (AppContextHolder.getContext() == null) {
            AppContextHolder.setContext(context);
        }
        return INSTANCE;
    }

    public File getRootDir() {
        return new File(AppContextHolder.getContext().getFilesDir(), "mrn_bundles");
    }

    private void ensureLoaded() {
        File root = getRootDir();
        if (root.equals(loadedRoot)) {
            return;
        }
        synchronized (this) {
            if (!root.equals(loadedRoot)) {
                bundles.clear();
                File[] dirs = root.listFiles();
                for (File dir : dirs == null ? new File[0] : dirs) {
                    MRNBundle bundle = dir.isDirectory() ? MRNBundle.loadFromDir(dir) : null;
                    if (bundle != null) {
                        bundles.put(key(bundle.name, bundle.version), bundle);
                    }
                }
                loadedRoot = root;
            }
        }
    }

    private static String key(String name, String version) {
        return name + "_" + version;
    }

    /** The newest installed version of the bundle, or null. */
    public MRNBundle getBundle(String name) {
        MRNBundle newest = null;
        for (MRNBundle bundle : getAllBundles()) {
            if (bundle.name.equals(name) && (newest == null || VersionUtils.compareVersion(bundle.version, newest.version) > 0)) {
                newest = bundle;
            }
        }
        return newest;
    }

    public MRNBundle getBundle(String name, String version) {
        ensureLoaded();
        return bundles.get(key(name, version));
    }

    public List<MRNBundle> getAllBundles() {
        ensureLoaded();
        return new ArrayList<>(bundles.values());
    }

    public void addBundle(MRNBundle bundle) {
        ensureLoaded();
        bundles.put(key(bundle.name, bundle.version), bundle);
    }

    public void removeBundles(List<MRNBundle> removed) {
        for (MRNBundle bundle : removed) {
            bundles.remove(key(bundle.name, bundle.version));
        }
    }
}
