/*
 * Receives config updates for the Horn key "eh_config" and forwards the success flag and the raw
 * JSON text to the manager's onConfigFetched through a static package-level bridge.
 */
package com.sankuai.ehcore.horn;

final class ConfigListener implements com.meituan.android.common.horn.HornCallback {
    private final HornConfigManager manager;

    private ConfigListener(HornConfigManager manager) {
        this.manager = manager;
    }

    public static com.meituan.android.common.horn.HornCallback create(HornConfigManager manager) {
        return new ConfigListener(manager);
    }

    @Override
    public void onChanged(boolean success, String data) {
        HornConfigManager.dispatchConfigChanged(manager, success, data);
    }
}
