/*
 * Process-wide map type held in an AtomicInteger, initialized from
 * MapsInitializer.getLegacyVersion() when the class loads and readable from any thread.
 */
package com.sankuai.meituan.mapsdk.maps;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 保存当前的地图类型
 */
class MapTypeStore {
    private static AtomicInteger mapType = new AtomicInteger(MapsInitializer.getLegacyVersion());

    static void setMapType(int type) {
        mapType.set(type);
    }

    static int getMapType() {
        return mapType.get();
    }
}
