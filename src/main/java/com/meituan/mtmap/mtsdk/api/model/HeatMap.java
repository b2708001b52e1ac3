package com.meituan.mtmap.mtsdk.api.model;

import com.meituan.mtmap.mtsdk.core.interfaces.IHeatMap;

/**
 * The map's handle of an added heatmap.
 */
public class HeatMap {
    private final IHeatMap delegate;

    public HeatMap(IHeatMap delegate) {
        this.delegate = delegate;
    }

    public String getId() {
        return delegate.getId();
    }

    public void setVisible(boolean visible) {
        delegate.setVisible(visible);
    }

    public void remove() {
        delegate.remove();
    }
}
