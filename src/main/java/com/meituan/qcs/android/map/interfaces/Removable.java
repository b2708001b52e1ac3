/*
 * Handle to an item on the map that only needs removing, such as the heat map from
 * QcsMap.addHeatmap.
 */
package com.meituan.qcs.android.map.interfaces;

/**
 *可移除的标注点，地理围栏，热力图之类的。。。
 */

public interface Removable {
    void remove();
}
