/*
 * Keeps the in-memory forward rules in step with storage. A single, lazily created instance
 * listens for storage changes. When the forward_rules key changes, it reads the new set and hands
 * it to EnvSwitchManager.setForwardRules.
 */
package com.sankuai.meituan.switchtestenv;

import com.meituan.android.cipstorage.CIPPreferencesHelper;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.CIPStorageChangeListener;
import com.meituan.android.cipstorage.CIPStorageType;

import java.util.Collections;
import java.util.Set;

class EnvRulesStorage implements CIPStorageChangeListener {

    /**
     * Registers itself before attaching the package-named preferences. It reads
     * EnvSwitchManager.appContext, so setContext must already have run.
     */
    private EnvRulesStorage() {
        String prefName = EnvSwitchManager.appContext.getPackageName() + "_preferences";
        CIPStorageCenter storage = CIPStorageCenter.defaultInstance(EnvSwitchManager.appContext);
        storage.registerListener(this);
        CIPPreferencesHelper.from(storage).attach(prefName);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onStorageChanged(String channel, CIPStorageType type, String key) {
        if ("forward_rules".equals(key)) {
            // Reads from the channel named in the event. When the key holds nothing it falls back
            // to an empty set, which empties the in-memory rules.
            Set<String> result = CIPStorageCenter.instance(EnvSwitchManager.appContext, channel)
                    .getStringSet("forward_rules", Collections.<String>emptySet());
            EnvSwitchManager.setForwardRules(result);
        }
    }

    @Override
    public void onAllRemoved(String path, CIPStorageType type) {

    }

    private static class InstanceHolder {
        private static EnvRulesStorage instance = new EnvRulesStorage();
    }

    /**
     * Reading the holder's field forces its class to load, which builds the singleton and
     * registers the listener exactly once.
     */
    static void init() {
        InstanceHolder.instance.getClass();
    }
}
