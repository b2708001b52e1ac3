/*
 * Visible map area as LatLngBounds2, obtained from Projection2.getVisibleRegion.
 */
package com.meituan.qcs.android.map.interfaces;

import com.meituan.qcs.android.map.model.LatLngBounds2;

/**
 * 定义屏幕的四个角上的地理位置
 *
 * @see Projection2
 */
public interface VisibleRegion2 {

    LatLngBounds2 getLatLngBounds();

}
