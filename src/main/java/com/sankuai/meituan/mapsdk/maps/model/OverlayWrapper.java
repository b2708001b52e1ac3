/*
 * Holds a PolylineController and frees it through clear(), which calls release() on the held
 * controller.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import com.sankuai.meituan.mapsdk.maps.interfaces.PolylineController;

public final class OverlayWrapper {
    private PolylineController handle;

    public OverlayWrapper(PolylineController handle) {
        this.handle = handle;
    }
    public void clear() {
        handle.release();
    }

}
