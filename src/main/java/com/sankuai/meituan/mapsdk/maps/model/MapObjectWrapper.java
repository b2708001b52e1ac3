/*
 * Holds a PolygonController and frees it through clear(), which calls release() on the held
 * controller.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import com.sankuai.meituan.mapsdk.maps.interfaces.PolygonController;

public final class MapObjectWrapper {
    private PolygonController handle;
    public MapObjectWrapper(PolygonController handle) {
        this.handle = handle;
    }

    public void clear() {
        handle.release();
    }
}
