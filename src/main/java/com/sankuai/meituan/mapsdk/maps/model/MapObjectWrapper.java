package com.sankuai.meituan.mapsdk.maps.model;

import com.sankuai.meituan.mapsdk.maps.interfaces.MapObjectHandle;

public final class MapObjectWrapper {
    private MapObjectHandle handle;
    /**
     * clear() calls release() without a null check, so handle must be non-null.
     */
    public MapObjectWrapper(MapObjectHandle handle) {
        this.handle = handle;
    }

    public void clear() {
        handle.release();
    }
}
