package com.sankuai.meituan.mapsdk.maps.interfaces;

/**
 * Whose zoom scale the map's zoom levels follow.
 */
public enum ZoomMode {
    MEITUAN, TENCENT, AMAP
}
