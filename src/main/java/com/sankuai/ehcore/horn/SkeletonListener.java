/*
 * Receives skeleton manifest updates for the Horn key "eh_skeleton_manifest" and forwards the
 * success flag and raw JSON to onSkeletonFetched, which parses them and queues cache cleanup.
 */
package com.sankuai.ehcore.horn;

final class SkeletonListener implements com.meituan.android.common.horn.HornCallback {
    private final HornConfigManager manager;

    private SkeletonListener(HornConfigManager manager) {
        this.manager = manager;
    }

    public static com.meituan.android.common.horn.HornCallback create(HornConfigManager manager) {
        return new SkeletonListener(manager);
    }

    @Override
    public void onChanged(boolean success, String data) {
        HornConfigManager.dispatchSkeletonChanged(manager, success, data);
    }
}
