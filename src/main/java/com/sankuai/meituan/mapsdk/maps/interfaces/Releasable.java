/*
 * Single release call shared by the marker, circle and overlay controllers.
 */
package com.sankuai.meituan.mapsdk.maps.interfaces;

public interface Releasable {
    void release();
}
