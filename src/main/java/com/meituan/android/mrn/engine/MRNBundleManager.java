package com.meituan.android.mrn.engine;

import android.content.Context;

import com.meituan.android.mrn.common.AppContextHolder;
import com.sankuai.meituan.bundle.service.BundleFileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Finds, installs, locks and deletes bundles. A bundle locked for debugging is the one its name gives, whatever
 * newer versions stand beside it. Work waiting for the business bundles runs once init has read them.
 */
public class MRNBundleManager {
    private static final MRNBundleManager INSTANCE = new MRNBundleManager();
    private final List<Runnable> whenInitialized = new ArrayList<>();
    private boolean businessInitialized;

    public static MRNBundleManager sharedInstance() {
        return INSTANCE;
    }

    /** Reads the installed bundles, then runs the work that waited for them. */
    public void init() {
        BundleRepository.getInstance().getAllBundles();
        List<Runnable> waiting;
        synchronized (this) {
            businessInitialized = true;
            waiting = new ArrayList<>(whenInitialized);
            whenInitialized.clear();
        }
        for (Runnable runnable : waiting) {
            runnable.run();
        }
    }

    public void executeWhenBusinessInitialized(Runnable runnable) {
        synchronized (this) {
            if (!businessInitialized) {
                whenInitialized.add(runnable);
                return;
            }
        }
        runnable.run();
    }

    /** The version locked for debugging, else the newest installed one, or null. */
    public MRNBundle getBundle(String name) {
        for (MRNBundle bundle : BundleRepository.getInstance().getAllBundles()) {
            if (bundle.name.equals(name) && bundle.isDebugLoadingEnabled()) {
                return bundle;
            }
        }
        return BundleRepository.getInstance().getBundle(name);
    }

    public MRNBundle getBundle(String name, String version) {
        return BundleRepository.getInstance().getBundle(name, version);
    }

    /** Locks (or unlocks) that installed version for debugging; another locked version of the name is unlocked. */
    public void lockSpecifiedBundle(String name, String version, boolean lock) {
        MRNBundle target = getBundle(name, version);
        if (target == null) {
            throw new IllegalArgumentException("No bundle " + name + "_" + version);
        }
        for (MRNBundle bundle : BundleRepository.getInstance().getAllBundles()) {
            if (lock && bundle.name.equals(name) && bundle.isDebugLoadingEnabled()) {
                bundle.setDebugLoadingEnabled(false);
            }
        }
        target.setDebugLoadingEnabled(lock);
    }

    /** Whether the app ships this version in its assets (mrn_bundles/name_version). */
    public boolean isAssetsBundle(String name, String version) {
        Context context = AppContextHolder.getContext();
        try {
            String[] shipped = context == null ? null : context.getAssets().list("mrn_bundles");
            return shipped != null && Arrays.asList(shipped).contains(name + "_" + version);
        } catch (IOException e) {
            return false;
        }
    }

    /** Installs the bundle that stands in dir (its meta.json and index.js); null when it is not a bundle. */
    public MRNBundle installBundleFromFile(File dir) {
        MRNBundle bundle = dir == null ? null : MRNBundle.loadFromDir(dir);
        if (bundle != null) {
            BundleRepository.getInstance().addBundle(bundle);
        }
        return bundle;
    }

    /** Deletes a bundle directory with its files; true when it is gone. */
    public static boolean deleteBundleDir(String dir) {
        File file = new File(dir);
        BundleFileUtils.deleteRecursively(file);
        return !file.exists();
    }
}
