/*
 * Base for overlays that use the marker options' selected flag as their enabled state and notify
 * the owning overlay manager when released.
 */
package com.sankuai.meituan.mapsdk.maps;

import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions2;

/**
 * 地图所有覆盖物的基类
 *
 */
public abstract class MapOverlay implements com.sankuai.meituan.mapsdk.maps.interfaces.MarkerController {

    private OverlayManager mapManager;
    private MarkerOptions2 overlayOptions;

    public MapOverlay(OverlayManager mapManager, MarkerOptions2 overlayOptions) {
        this.mapManager = mapManager;
        this.overlayOptions = overlayOptions;
    }

    /**
     * With no options the overlay counts as disabled, and setEnabled does nothing.
     */
    public boolean isEnabled() {
        if (overlayOptions != null) {
            return overlayOptions.isSelected();
        } else {
            return false;
        }
    }

    public void setEnabled(boolean enabled) {
        if (overlayOptions != null) {
            overlayOptions.setSelected(enabled);
        }
    }

    /**
     * The manager is told first, then the selected flag is cleared, so isEnabled returns false
     * afterwards; each step is skipped when its field is null.
     */
    @Override
    public void release() {
        if (mapManager != null) {
            mapManager.onOverlayRemoved(this);
        }
        if (overlayOptions != null) {
            overlayOptions.setSelected(false);
        }
    }
}
