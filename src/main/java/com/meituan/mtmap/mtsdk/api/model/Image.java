package com.meituan.mtmap.mtsdk.api.model;

import com.meituan.mtmap.mtsdk.core.interfaces.IImage;

/**
 * The map's handle of an added image.
 */
public class Image {
    private final IImage delegate;

    public Image(IImage delegate) {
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
