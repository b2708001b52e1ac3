package com.meituan.mtmap.mtsdk.api.model;

import com.meituan.mtmap.mtsdk.core.interfaces.IText;

/**
 * The map's handle of an added text.
 */
public class Text {
    private final IText delegate;

    public Text(IText delegate) {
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
