package com.sankuai.meituan.mapsdk.maps.model;

import com.sankuai.meituan.mapsdk.maps.interfaces.OverlayHandle;

public final class OverlayWrapper {
    private OverlayHandle handle;

    /**
     * clear() calls release() without a null check, so handle must be non-null.
     */
    public OverlayWrapper(OverlayHandle handle) {
        this.handle = handle;
    }
    public void clear() {
        handle.release();
    }

}
