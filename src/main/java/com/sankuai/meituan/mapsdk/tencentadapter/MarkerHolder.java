/*
 * Stores marker controllers keyed by Tencent Marker, adding nothing to MarkerStore.
 */
package com.sankuai.meituan.mapsdk.tencentadapter;

import com.sankuai.meituan.mapsdk.maps.MarkerStore;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;

class MarkerHolder extends MarkerStore<Marker> {

}
