/*
 * Adapter holder that starts from MapsInitializer.getLegacyVersion(), uses getSdkVersion() instead
 * when it is not -2, and then creates the adapter in prepare.
 */
package com.sankuai.meituan.mapsdk.maps;

/**
 * 默认使用Legacy地图类型，若初始化时指定了地图类型则使用指定的类型
 */
class LegacyMapAdapter extends MapAdapterHolder {

    LegacyMapAdapter(boolean checkPermission) {
        ready = checkPermission;
    }

    @Override
    protected void prepare() {
        mapType = MapsInitializer.getLegacyVersion();
        if (MapsInitializer.getSdkVersion() != -2) {
            mapType = MapsInitializer.getSdkVersion();
        }
        // init base adapter
        createAdapter();
    }
}
