package com.meituan.mtmap.mtsdk.api.model;

import com.meituan.mtmap.mtsdk.core.interfaces.IArrow;

/**
 * The map's handle of an added arrow.
 */
public class Arrow {
    private final IArrow delegate;

    public Arrow(IArrow delegate) {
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
