package com.sankuai.meituan.switchtestenv;

import com.meituan.android.cipstorage.h;
import com.meituan.android.cipstorage.n;

import java.util.Collections;
import java.util.Set;

/**
 * When the "forward_rules" key changes, the rules are reloaded into EnvSwitchManager's in-memory
 * list.
 */
class EnvRulesStorage implements n {

    private EnvRulesStorage() {
        String prefName = EnvSwitchManager.appContext.getPackageName() + "_preferences";
        com.meituan.android.cipstorage.c storage = com.meituan.android.cipstorage.c.b(EnvSwitchManager.appContext);
        storage.a(this);
        h.a(storage).a(prefName);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onStorageChanged(String channel, com.meituan.android.cipstorage.e type, String key) {
        if ("forward_rules".equals(key)) {
            Set<String> result = com.meituan.android.cipstorage.c.a(EnvSwitchManager.appContext, channel)
                    .b("forward_rules", Collections.<String>emptySet());
            EnvSwitchManager.setForwardRules(result);
        }
    }

    @Override
    public void onAllRemoved(String path, com.meituan.android.cipstorage.e type) {

    }

    /**
     * The single instance is created on the first init call. The constructor reads appContext, so
     * setContext must come first.
     */
    private static class InstanceHolder {
        private static EnvRulesStorage instance = new EnvRulesStorage();
    }

    static void init() {
        // getClass only forces the holder class to load, which creates the instance.
        InstanceHolder.instance.getClass();
    }
}
