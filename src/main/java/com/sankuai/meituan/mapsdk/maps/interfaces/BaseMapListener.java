package com.sankuai.meituan.mapsdk.maps.interfaces;

/**
 * The common type of the map's listener interfaces.
 */
public interface BaseMapListener {
}
