/*
 * Handle to a ground overlay whose only operation is release.
 */
package com.sankuai.meituan.mapsdk.maps.interfaces;

public interface GroundOverlayController extends Releasable {
    @Override
    void release();
}
