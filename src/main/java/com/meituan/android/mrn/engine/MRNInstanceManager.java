package com.meituan.android.mrn.engine;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The live MRN instances, one per bundle name.
 */
public class MRNInstanceManager {
    private static final MRNInstanceManager INSTANCE = new MRNInstanceManager();
    private final Map<String, MRNInstance> instances = new ConcurrentHashMap<>();

    public static MRNInstanceManager getInstance() {
        return INSTANCE;
    }

    public MRNInstance findInstance(String bundleName) {
        return bundleName == null ? null : instances.get(bundleName);
    }

    /** The instance running this bundle version: the live one when it runs that version and is free, else a new one. */
    public synchronized MRNInstance obtainInstance(Context context, MRNBundle bundle) {
        MRNInstance instance = instances.get(bundle.name);
        if (instance != null && instance.state == MRNInstanceState.READY && bundle.equals(instance.bundle)
                && instance.getReactContext().getBaseContext() == context.getApplicationContext()) {
            return instance;
        }
        instance = new MRNInstance(context, bundle, MRNLauncher.getInstance(context).getReactPackages());
        instances.put(bundle.name, instance);
        return instance;
    }

    synchronized void remove(MRNInstance instance) {
        if (instances.get(instance.bundle.name) == instance) {
            instances.remove(instance.bundle.name);
        }
    }
}
