package com.meituan.qcs.android.map.model;

/**
 * A custom look of the map: the id of its style.
 */
public class CustomMapStyleOptions {
    private String styleId;

    public CustomMapStyleOptions setStyleId(String styleId) {
        this.styleId = styleId;
        return this;
    }

    public String getStyleId() {
        return styleId;
    }
}
