package com.sankuai.meituan.mapsdk.maps;

/**
 * A camera change for MTMap, as CameraUpdateFactory2 builds it.
 */
public final class CameraUpdate2 {
    private final CameraUpdateBuilder builder;

    public CameraUpdate2(CameraUpdateBuilder builder) {
        this.builder = builder;
    }

    public CameraUpdateBuilder getBuilder() {
        return builder;
    }
}
