/*
 * Adapter holder whose map type comes from the constructor unless MapsInitializer.getSdkVersion()
 * returns a value other than -2; prepare settles the type, then creates the adapter.
 */
package com.sankuai.meituan.mapsdk.maps;

/**
 * 使用指定的地图类型，若初始化时指定了地图类型则以其为准
 */
class ExplicitMapAdapter extends MapAdapterHolder {

    ExplicitMapAdapter(int mapType, boolean checkPermission) {
        this.mapType = mapType;
        ready = checkPermission;
    }

    @Override
    protected void prepare() {
        if (MapsInitializer.getSdkVersion() != -2) {
            mapType = MapsInitializer.getSdkVersion();
        }
        // init base adapter
        createAdapter();
    }

}
